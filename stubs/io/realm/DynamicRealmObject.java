// Stand-in for Realm Java's DynamicRealmObject (see Realm.java): one stored row during a migration.
package io.realm;

import com.google.gson.JsonObject;

public class DynamicRealmObject {

    private final JsonObject row;

    DynamicRealmObject(JsonObject row) {
        this.row = row;
    }

    public void setString(String fieldName, String value) {
        row.addProperty(fieldName, value);
    }

    public void setBoolean(String fieldName, boolean value) {
        row.addProperty(fieldName, value);
    }
}
