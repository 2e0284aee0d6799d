/*
 * Writes the injected DataSyncManager, passed in as listener, into HelpsFtdLayout's
 * dataSyncManager field.
 */
package com.pribevel.customViews;

import com.pribevel.sync.DataSyncManager;

/**
 * Fields injector for com.pribevel.customViews.HelpsFtdLayout.
 */
public final class HelpsFtdLayoutFields {
    public static void setListener(HelpsFtdLayout instance, DataSyncManager listener) {
        instance.dataSyncManager = listener;
    }
}
