package com.pribevel.app;

/**
 * View-model-retained component: gathers the entry point interfaces it serves.
 */
public abstract class DialogComponentBase implements
        g.a.b.c.f_2,
        g.a.b.d.d.c.b,
        g.a.c.a {
}
