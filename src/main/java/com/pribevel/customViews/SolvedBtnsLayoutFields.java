/*
 * Writes the injected SoundManager, passed in as helper, into SolvedBtnsLayout's soundManager
 * field.
 */
package com.pribevel.customViews;

import com.pribevel.sync.SoundManager;

/**
 * Fields injector for com.pribevel.customViews.SolvedBtnsLayout.
 */
public final class SolvedBtnsLayoutFields {
    public static void setHelper(SolvedBtnsLayout instance, SoundManager helper) {
        instance.soundManager = helper;
    }
}
