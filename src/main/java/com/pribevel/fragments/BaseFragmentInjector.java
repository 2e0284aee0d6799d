/*
 * Static setters for any BaseFragment, whatever its binding type: setAdsManager stores an
 * AdsManager in adsManager, and setSettings stores a PurchaseManager in purchaseManager, each by a
 * plain field write.
 */
package com.pribevel.fragments;

import com.pribevel.managers.adsManager.AdsManager;

import com.pribevel.sync.PurchaseManager;

public final class BaseFragmentInjector {

    public static <VB extends androidx.viewbinding.ViewBinding> void setAdsManager(final BaseFragment<VB> fragment, final AdsManager adsManager) {
        fragment.adsManager = adsManager;
    }

    public static <VB extends androidx.viewbinding.ViewBinding> void setSettings(final BaseFragment<VB> fragment, final PurchaseManager purchaseManager) {
        fragment.purchaseManager = purchaseManager;
    }

}
