/*
 * Writes the injected DataSyncManager into QuestionImageLayout's dataSyncManager field, even
 * though the setter and its parameter are named preferences.
 */
package com.pribevel.customViews;

import com.pribevel.sync.DataSyncManager;

/**
 * Fields injector for com.pribevel.customViews.QuestionImageLayout.
 */
public final class QuestionImageLayoutFields {
    public static void setPreferences(QuestionImageLayout instance,
            DataSyncManager preferences) {
        instance.dataSyncManager = preferences;
    }
}
