/*
 * Writes the injected DataSyncManager and SoundManager into TapsCanvasView's fields. The
 * parameters named listener and helper land in dataSyncManager and soundManager.
 */
package com.pribevel.customViews;

import com.pribevel.sync.DataSyncManager;
import com.pribevel.sync.SoundManager;

/**
 * Fields injector for com.pribevel.customViews.TapsCanvasView.
 */
public final class TapsCanvasViewFields {
    public static void setListener(TapsCanvasView instance,
            DataSyncManager listener) {
        instance.dataSyncManager = listener;
    }

    public static void setHelper(TapsCanvasView instance, SoundManager helper) {
        instance.soundManager = helper;
    }
}
