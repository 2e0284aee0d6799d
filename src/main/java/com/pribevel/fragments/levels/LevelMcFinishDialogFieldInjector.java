/*
 * Writes the given AdsManager straight into the adsManager field of a LevelMcFinishDialogFragment.
 */
package com.pribevel.fragments.levels;

import com.pribevel.managers.adsManager.AdsManager;

public final class LevelMcFinishDialogFieldInjector {
    public static void injectAdsManager(LevelMcFinishDialogFragment instance, AdsManager adsManager) {
        instance.adsManager = adsManager;
    }
}
