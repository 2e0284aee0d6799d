/*
 * Sets the adsManager field of an EventDialogFragment to the given AdsManager.
 */
package com.pribevel.dialogs.eventDialog;

import com.pribevel.managers.adsManager.AdsManager;

public final class EventDialogAdsManagerInjector {

    public static void setAdsManager(final EventDialogFragment fragment, final AdsManager adsManager) {
        fragment.adsManager = adsManager;
    }

}
