/*
 * Writes the given AdsManager and PurchaseManager straight into the matching fields of a
 * LevelMcRetryDialogFragment, one static method per field, with no null checks.
 */
package com.pribevel.fragments.levels;

import com.pribevel.managers.adsManager.AdsManager;
import com.pribevel.sync.PurchaseManager;

public final class LevelMcRetryDialogFieldInjector {
    public static void injectAdsManager(LevelMcRetryDialogFragment instance, AdsManager adsManager) {
        instance.adsManager = adsManager;
    }

    public static void injectPurchaseManager(LevelMcRetryDialogFragment instance, PurchaseManager purchaseManager) {
        instance.purchaseManager = purchaseManager;
    }
}
