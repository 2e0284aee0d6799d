// Stand-in for Realm Java's RealmSchema (see Realm.java): the stored classes; a class exists once the
// file holds an entry for it.
package io.realm;

import com.google.gson.JsonArray;

public class RealmSchema {

    private final Realm realm;

    RealmSchema(Realm realm) {
        this.realm = realm;
    }

    public RealmObjectSchema get(String className) {
        JsonArray rows = realm.classes.getAsJsonArray(className);
        return rows == null ? null : new RealmObjectSchema(rows);
    }

    /**
     * Replaces an existing class; Realm throws instead.
     */
    public RealmObjectSchema create(String className) {
        JsonArray rows = new JsonArray();
        realm.classes.add(className, rows);
        return new RealmObjectSchema(rows);
    }
}
