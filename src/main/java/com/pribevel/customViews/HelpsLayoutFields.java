/*
 * Writes the injected DataSyncManager, passed in as listener, into HelpsLayout's dataSyncManager
 * field.
 */
package com.pribevel.customViews;

import com.pribevel.sync.DataSyncManager;

/**
 * Fields injector for com.pribevel.customViews.HelpsLayout.
 */
public final class HelpsLayoutFields {
    public static void setListener(HelpsLayout instance, DataSyncManager listener) {
        instance.dataSyncManager = listener;
    }
}
