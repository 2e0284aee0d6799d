/*
 * Sets the soundManager field of an AlertDialogFragment to the given SoundManager during member
 * injection.
 */
package com.pribevel.dialogs;

import com.pribevel.sync.SoundManager;

public final class AlertDialogFragmentMembersInjector {

    public static void injectRepository(AlertDialogFragment instance, SoundManager soundManager) {
        instance.soundManager = soundManager;
    }
}
