/*
 * Realm model that pairs a language code with the text of a topic title; both fields are public
 * and start as empty strings, and p with r and v with k read and write them.
 */
package com.pribevel.database;

import io.realm.RealmObject;
import io.realm.u0;

public class TopicTitle extends RealmObject implements u0 {

    public String language; // 'de', 'fr', etc
    public String text; // the title of the topic

    public TopicTitle() {
        language = "";
        text = "";
    }

    @Override
    public String p() {
        return language;
    }

    @Override
    public void r(String language) {
        this.language = language;
    }

    @Override
    public String v() {
        return text;
    }

    @Override
    public void k(String text) {
        this.text = text;
    }

}
