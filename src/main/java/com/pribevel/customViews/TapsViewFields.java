/*
 * Writes the injected DataSyncManager and SoundManager into TapsView's fields. The listener
 * parameter lands in dataSyncManager and the helper parameter in soundManager.
 */
package com.pribevel.customViews;

import com.pribevel.sync.DataSyncManager;
import com.pribevel.sync.SoundManager;

/**
 * Fields injector for com.pribevel.customViews.TapsView.
 */
public final class TapsViewFields {
    public static void setListener(TapsView instance, DataSyncManager listener) {
        instance.dataSyncManager = listener;
    }

    public static void setHelper(TapsView instance, SoundManager helper) {
        instance.soundManager = helper;
    }
}
