/*
 * Firestore-mapped title entry pairing a code with a name; both stay empty strings when their keys
 * are absent.
 */
package com.pribevel.remote.firestore;

import com.google.firebase.firestore.PropertyName;

public class TopicTitle {
    @PropertyName("code")
    public String code;
    @PropertyName("name")
    public String name;

    public TopicTitle() {
        this.code = "";
        this.name = "";
    }
}
