/*
 * Realm model for one localized game title with a language code, country, title text and image,
 * each read and written through a pair of short-named accessors. There is no primary key and no
 * constructor, so all four strings start as null.
 */
package com.pribevel.database;

import io.realm.RealmObject;
import io.realm.n0;

public class GameTitle extends RealmObject implements n0 {

    private String lang; // 'de', 'fr', etc
    private String country;
    private String title; // the title of the game
    private String image;

    @Override
    public String X() {
        return lang;
    }

    @Override
    public void L0(String lang) {
        this.lang = lang;
    }

    @Override
    public String c1() {
        return country;
    }

    @Override
    public void w1(String country) {
        this.country = country;
    }

    @Override
    public String s() {
        return title;
    }

    @Override
    public void l(String title) {
        this.title = title;
    }

    @Override
    public String d() {
        return image;
    }

    @Override
    public void f(String image) {
        this.image = image;
    }
}
