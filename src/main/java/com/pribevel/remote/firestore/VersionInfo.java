/*
 * Firestore-mapped entry of RemoteAppConfig.dbInfo pairing a code with a version number. Defaults
 * are an empty code and version 1.
 */
package com.pribevel.remote.firestore;

import com.google.firebase.firestore.PropertyName;

public class VersionInfo {
    @PropertyName("code")
    public String code;
    @PropertyName("version")
    public int version;

    public int getVersion() {
        return this.version;
    }

    public String getCode() {
        return this.code;
    }

    public VersionInfo() {
        this.code = "";
        this.version = 1;
    }
}
