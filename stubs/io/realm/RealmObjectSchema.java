// Stand-in for Realm Java's RealmObjectSchema (see Realm.java): adds fields to every stored row of a class.
package io.realm;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class RealmObjectSchema {

    private final JsonArray rows;

    RealmObjectSchema(JsonArray rows) {
        this.rows = rows;
    }

    /** Existing rows get the type's empty value: false, 0, or null for text and objects. */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        JsonElement value = fieldType == boolean.class || fieldType == Boolean.class ? new JsonPrimitive(false)
                : fieldType.isPrimitive() || Number.class.isAssignableFrom(fieldType) ? new JsonPrimitive(0)
                : JsonNull.INSTANCE;
        return fill(fieldName, value);
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        return fill(fieldName, new JsonArray());
    }

    public RealmObjectSchema addRealmListField(String fieldName, Class<?> primitiveType) {
        return fill(fieldName, new JsonArray());
    }

    public RealmObjectSchema transform(Function function) {
        for (JsonElement row : rows) function.apply(new DynamicRealmObject(row.getAsJsonObject()));
        return this;
    }

    private RealmObjectSchema fill(String fieldName, JsonElement value) {
        for (JsonElement row : rows) {
            JsonObject object = row.getAsJsonObject();
            if (!object.has(fieldName)) object.add(fieldName, value.deepCopy());
        }
        return this;
    }

    public interface Function {
        void apply(DynamicRealmObject obj);
    }
}
