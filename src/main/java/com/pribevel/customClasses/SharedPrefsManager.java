/*
 * Wraps one SharedPreferences file as a process-wide singleton and reads stored JSON strings back
 * as objects through a shared Gson. getInstance builds the instance on the first call only. clear
 * and commit go through one shared editor, so a clear takes effect only once commit runs.
 */
package com.pribevel.customClasses;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class SharedPrefsManager {

    private static SharedPrefsManager instance;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private static Gson gson = new Gson();


    private SharedPrefsManager(Context context, String keyName, int mode) {

        String prefsName = "complex_preferences";

        // A null or empty keyName keeps the default file name.
        if (keyName != null && !keyName.equals("")) prefsName = keyName;

        preferences = context.getSharedPreferences(prefsName, mode);
        editor = preferences.edit();
    }

    public static SharedPrefsManager getInstance(Context context, String keyName, int mode) {

        // Only the first call's context, name and mode are used; arguments passed on later calls
        // are ignored.
        if (instance == null) {
            instance = new SharedPrefsManager(context, keyName, mode);
        }
        return instance;

    }

    public void clear() {
        editor.clear();
    }

    public void commit() {
        editor.commit();
    }

    public <T> T get(String key, Class<T> clazz) {
        String storedVal = preferences.getString(key, null);

        // A missing key yields null rather than an exception.
        if (storedVal == null) {
            return null;
        }

        try {
            return gson.fromJson(storedVal, clazz);
        } catch (Exception e) {
            throw new IllegalArgumentException("Object storaged with key " + key + " is instanceof other class");
        }
    }

}
