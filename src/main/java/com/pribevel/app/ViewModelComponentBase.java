package com.pribevel.app;

/**
 * View-model component: gathers the entry point interfaces it serves.
 */
public abstract class ViewModelComponentBase implements
        g.a.b.c.g_2,
        g.a.c.a
         {
}
