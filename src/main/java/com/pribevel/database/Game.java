/*
 * Realm model for a game entry keyed by a String gameId. It holds a package name, a reward amount,
 * availability and rewarded flags, an image, a list of GameTitle rows and two lists of game-id
 * Strings. The constructor fills in defaults, and the public getGameId and isRewarded call the
 * short-named accessors, each of which reads or writes one field directly. The raw RealmList
 * values that those accessors take and return hold GameTitle elements for titles and String
 * elements for the two id lists.
 */
package com.pribevel.database;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.m0;

public class Game extends RealmObject implements m0 {

    /**
     * Primary key; the constructor does not set it, so it stays null until B1 is called.
     */
    @PrimaryKey
    private String gameId;
    private String packageName;
    private int rewardAmount;
    private boolean available;
    private boolean isRewarded;
    private String image;
    private RealmList<GameTitle> titles; // different title for each language
    private RealmList<String> supportedGamesIds; // supported games ids
    private RealmList<String> supportedInGamesIds;

    /**
     * Defaults are a reward of 500, available set to true, rewarded set to false, empty strings
     * and empty lists, so no list field starts out null.
     */
    public Game() {

        this.supportedGamesIds = new RealmList<>();
        this.supportedInGamesIds = new RealmList<>();
        this.packageName = "";
        this.rewardAmount = 500;
        this.available = true;
        this.isRewarded = false;
        this.image = "";
        this.titles = new RealmList<>();

    }

    public String getGameId() {
        return a();
    }

    public boolean isRewarded() {
        return t();
    }

    @Override
    public String a() {
        return gameId;
    }

    @Override
    public boolean t() {
        return isRewarded;
    }



    @Override
    public void D0(boolean available) {
        this.available = available;
    }

    @Override
    public void h(boolean rewarded) {
        isRewarded = rewarded;
    }

    @Override
    public boolean U0() {
        return available;
    }

    /**
     * e1 returns the titles list as a raw RealmList, and O1 replaces the reference instead of
     * copying elements into the current list.
     */
    @Override
    public RealmList e1() {
        return titles;
    }

    @Override
    public void O1(RealmList realmList) {
        titles = realmList;
    }


    @Override
    public void R0(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String x() {
        return packageName;
    }

    @Override
    public int j() {
        return rewardAmount;
    }

    @Override
    public void o(int reward) {
        this.rewardAmount = reward;
    }

    @Override
    public String d() {
        return image;
    }

    @Override
    public void f(String image) {
        this.image = image;
    }

    /**
     * t0 and t1 handle supportedGamesIds, while T0 and Y below handle supportedInGamesIds; check
     * which pair a caller uses.
     */
    @Override
    public RealmList t0() {
        return supportedGamesIds;
    }

    @Override
    public void t1(RealmList realmList) {
        this.supportedGamesIds = realmList;
    }

    @Override
    public RealmList T0() {
        return supportedInGamesIds;
    }

    @Override
    public void Y(RealmList realmList) {
        this.supportedInGamesIds = realmList;
    }

    @Override
    public void B1(String gameId) {
        this.gameId = gameId;
    }
}
