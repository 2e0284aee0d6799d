package com.pribevel.app;

import dagger.hilt.android.internal.managers.a;

/**
 * Activity-retained component: gathers the entry point interfaces it serves.
 */
public abstract class FragmentComponentBase implements
        g.a.b.c.b,
        a.a_2,
        dagger.hilt.android.internal.managers.b.d_2,
        g.a.c.a {
}
