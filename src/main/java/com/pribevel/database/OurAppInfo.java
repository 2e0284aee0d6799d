/*
 * Realm model for one promotional entry made of title, description and link strings, each starting
 * as an empty string.
 */
package com.pribevel.database;

import io.realm.RealmObject;
import io.realm.p0;

public class OurAppInfo extends RealmObject implements p0 {

    private String title;
    private String description;
    private String link;

    public OurAppInfo() {
        title = "";
        description = "";
        link = "";
    }

    /**
     * f1 writes the link and Q1 reads it; p and r cover the title, and v and k cover the
     * description.
     */
    @Override
    public void f1(String link1) {
        link = link1;
    }

    @Override
    public String p() {
        return title;
    }

    @Override
    public void r(String title) {
        this.title = title;
    }

    @Override
    public String v() {
        return description;
    }

    @Override
    public void k(String description) {
        this.description = description;
    }

    @Override
    public String Q1() {
        return link;
    }

}
