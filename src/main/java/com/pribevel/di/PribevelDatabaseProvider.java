package com.pribevel.di;

import android.app.Application;

import com.pribevel.db.PribevelDatabase;

/**
 * Provider for the PribevelDatabase, built from the Application alone.
 */
public final class PribevelDatabaseProvider implements i.a.a {
    public static PribevelDatabase providePribevelDatabase(Application app) {
        return g.b.b.d(AppModule.INSTANCE.createDatabase(app));
    }
}
