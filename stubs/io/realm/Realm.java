// Stand-in for Realm Java (io.realm:realm-android-library, whose native core can't load on a JVM): a small
// object store, one JSON file a configuration (its name, in the app's files folder), holding
// {"schemaVersion": N, "classes": {"<ModelClass>": [ {field: value, ...}, ... ]}}.
// Opening a file of an older schema version runs the configuration's migration on it and saves the result.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class Realm {

    static File defaultFolder;
    static final Gson gson = new GsonBuilder().serializeNulls().create();

    private final RealmConfiguration configuration;
    final JsonObject classes;
    private boolean closed;

    public static void init(Context context) {
        defaultFolder = context.getFilesDir();
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        File file = configuration.file;
        long version = configuration.schemaVersion;
        JsonObject classes = new JsonObject();
        try {
            if (file.exists()) {
                JsonObject stored = JsonParser.parseString(
                        new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                version = stored.get("schemaVersion").getAsLong();
                classes = stored.getAsJsonObject("classes");
            }
            Realm realm = new Realm(configuration, classes);
            if (version < configuration.schemaVersion && configuration.migration != null) {
                configuration.migration.migrate(new DynamicRealm(realm), version, configuration.schemaVersion);
                version = configuration.schemaVersion;
            }
            JsonObject stored = new JsonObject();
            stored.addProperty("schemaVersion", version);
            stored.add("classes", classes);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), gson.toJson(stored).getBytes(StandardCharsets.UTF_8));
            return realm;
        } catch (IOException e) {
            throw new IllegalStateException("Realm file " + file + " can't be opened", e);
        }
    }

    public static boolean deleteRealm(RealmConfiguration configuration) {
        return !configuration.file.exists() || configuration.file.delete();
    }

    Realm(RealmConfiguration configuration, JsonObject classes) {
        this.configuration = configuration;
        this.classes = classes;
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public boolean isEmpty() {
        for (String name : classes.keySet()) {
            if (classes.getAsJsonArray(name).size() > 0) return false;
        }
        return true;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** Objects read from this store are already detached, so the copy is a plain list. */
    public <E> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> copy = new ArrayList<>();
        for (E object : realmObjects) copy.add(object);
        return copy;
    }

    JsonArray rows(String className) {
        JsonArray rows = classes.getAsJsonArray(className);
        return rows != null ? rows : new JsonArray();
    }
}
