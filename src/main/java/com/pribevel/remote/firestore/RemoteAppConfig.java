/*
 * Firestore-mapped app configuration: the minimum Android app version, a dbInfo list of code and
 * version entries, the fbId, igUsername and ttUsername values and the privacy-policy URL, each
 * read through a getter. The constructor's defaults remain for keys the document omits. They are
 * empty strings, an empty dbInfo list and a minimum version of "0".
 */
package com.pribevel.remote.firestore;

import com.google.firebase.firestore.PropertyName;

import java.util.ArrayList;
import java.util.List;

public class RemoteAppConfig {
    @PropertyName("androidMinAppVersion")
    public String androidMinAppVersion;
    @PropertyName("dbInfo")
    public List<VersionInfo> dbInfo;
    @PropertyName("fbId")
    public String fbId;
    @PropertyName("igUsername")
    public String igUsername;
    @PropertyName("privacyPolicyUrl")
    public String privacyPolicyUrl;
    @PropertyName("ttUsername")
    public String ttUsername;

    public List<VersionInfo> getDbInfo() {
        return this.dbInfo;
    }

    public String getFbId() {
        return this.fbId;
    }

    public String getIgUsername() {
        return this.igUsername;
    }

    public String getAndroidMinAppVersion() {
        return this.androidMinAppVersion;
    }

    public String getPrivacyPolicyUrl() {
        return this.privacyPolicyUrl;
    }

    public String getTtUsername() {
        return this.ttUsername;
    }

    public RemoteAppConfig() {
        // Held as a String, so any comparison against the running version needs parsing by the
        // caller.
        this.androidMinAppVersion = "0";
        this.igUsername = "";
        this.fbId = "";
        this.ttUsername = "";
        this.privacyPolicyUrl = "";
        this.dbInfo = new ArrayList();
    }
}
