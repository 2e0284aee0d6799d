/*
 * Realm model for app update and promotion data: a version code, a store URL, an update-available
 * flag, the id of a selected info entry, an ads-disabled flag and a list of OurAppInfo entries.
 * Each short-named accessor reads or writes one field directly.
 */
package com.pribevel.database;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.q0;

public class OurApp extends RealmObject implements q0 {

    private int versionCode;

    private String storeUrl;

    private boolean isUpdateAvailable;

    private int selectedInfoId;

    private boolean isAdsDisabled;

    private RealmList<OurAppInfo> infos;

    public OurApp() {
        // selectedInfoId starts at -1, so a() returns -1 until b stores an id, and infos starts as
        // an empty list rather than null.
        this.selectedInfoId = -1;
        this.infos = new RealmList<>();
        this.isAdsDisabled = false;
    }

    @Override
    public boolean S0() {
        return isUpdateAvailable;
    }

    @Override
    public void h1(boolean updateAvailable) {
        isUpdateAvailable = updateAvailable;
    }

    @Override
    public String k0() {
        return storeUrl;
    }

    @Override
    public int j() {
        return versionCode;
    }

    @Override
    public void o(int code) {
        versionCode = code;
    }

    @Override
    public void d1(String url) {
        storeUrl = url;
    }

    @Override
    public int a() {
        return selectedInfoId;
    }

    @Override
    public void b(int id) {
        selectedInfoId = id;
    }

    @Override
    public RealmList p1() {
        return infos;
    }

    @Override
    public void M1(RealmList realmList) {
        infos = realmList;
    }

    /**
     * t and h handle isAdsDisabled, while S0 and h1 handle isUpdateAvailable.
     */
    @Override
    public boolean t() {
        return isAdsDisabled;
    }

    @Override
    public void h(boolean isAds) {
        isAdsDisabled = isAds;
    }
}
