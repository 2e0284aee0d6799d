// Stand-in for Realm Java's RealmQuery and RealmResults (see Realm.java): rows of one model class, read
// into that class by its field names.
package io.realm;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private String sortField;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /** Ascending order of a number or text field. */
    public RealmQuery<E> sort(String fieldName) {
        sortField = fieldName;
        return this;
    }

    public RealmResults<E> findAll() {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : realm.rows(clazz.getSimpleName())) rows.add(row.getAsJsonObject());
        if (sortField != null) {
            rows.sort(Comparator.comparing((JsonObject row) -> row.get(sortField), RealmQuery::compare));
        }
        RealmResults<E> results = new RealmResults<>();
        for (JsonObject row : rows) results.add(Realm.gson.fromJson(row, clazz));
        return results;
    }

    private static int compare(JsonElement a, JsonElement b) {
        if (a == null || !a.isJsonPrimitive()) return b == null || !b.isJsonPrimitive() ? 0 : -1;
        if (b == null || !b.isJsonPrimitive()) return 1;
        JsonPrimitive x = a.getAsJsonPrimitive(), y = b.getAsJsonPrimitive();
        return x.isNumber() && y.isNumber()
                ? Double.compare(x.getAsDouble(), y.getAsDouble())
                : x.getAsString().compareTo(y.getAsString());
    }
}
