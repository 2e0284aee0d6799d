/*
 * Writes the injected DataSyncManager and SoundManager into FtdLayout's fields. The parameters
 * named listener and helper land in dataSyncManager and soundManager.
 */
package com.pribevel.customViews;

import com.pribevel.sync.DataSyncManager;
import com.pribevel.sync.SoundManager;

/**
 * Fields injector for com.pribevel.customViews.FtdLayout.
 */
public final class FtdLayoutFields {
    public static void setListener(FtdLayout instance, DataSyncManager listener) {
        instance.dataSyncManager = listener;
    }

    public static void setHelper(FtdLayout instance, SoundManager helper) {
        instance.soundManager = helper;
    }
}
