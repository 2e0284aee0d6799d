/*
 * Sets the adsManager field of a ChangeDbTypeDialogFragment to the given AdsManager.
 */
package com.pribevel.dialogs.dbType;

import com.pribevel.managers.adsManager.AdsManager;

public final class ChangeDbTypeAdsManagerInjector {

    public static void setAdsManager(final ChangeDbTypeDialogFragment fragment, final AdsManager adsManager) {
        fragment.adsManager = adsManager;
    }

}
