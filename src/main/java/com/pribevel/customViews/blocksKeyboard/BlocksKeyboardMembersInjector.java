/*
 * Static field setters for BlocksKeyboardLayout: setKeyboardListener stores a DataSyncManager in
 * dataSyncManager, and setBlockProvider stores a SoundManager in soundManager.
 */
package com.pribevel.customViews.blocksKeyboard;

import com.pribevel.sync.DataSyncManager;
import com.pribevel.sync.SoundManager;

public final class BlocksKeyboardMembersInjector {
    public static void setKeyboardListener(BlocksKeyboardLayout instance, DataSyncManager keyboardListener) {
        instance.dataSyncManager = keyboardListener;
    }

    public static void setBlockProvider(BlocksKeyboardLayout instance, SoundManager blockProvider) {
        instance.soundManager = blockProvider;
    }
}
