/*
 * Realm model for one level's progress, keyed by a String levelKey. It records stars, score, level
 * number, question count, last-played and best times, hints used, bonus coins, and unlocked,
 * finished and skipped flags. The constructor zeroes the counters and clears the flags, which
 * leaves stars and levelNumber at the Java default of zero and levelKey at null. The public
 * getters call the short-named accessors, each of which reads or writes a single field.
 */
package com.pribevel.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.o0;

public class Level extends RealmObject implements o0 {

    /**
     * Primary key, left null by the constructor until n sets it; i is the only method here that
     * reads it.
     */
    @PrimaryKey
    private String levelKey;
    private int stars;
    private int score;
    private int levelNumber;
    private int questionCount;
    private long lastPlayed;
    private long bestTime;
    private int hintsUsed;
    private int bonusCoins;
    private boolean isUnlocked;
    private boolean isFinished;
    private boolean isSkipped;

    /**
     * stars and levelNumber are not set here and start at 0; U and e set them.
     */
    public Level() {
        questionCount = 0;
        score = 0;
        hintsUsed = 0;
        bonusCoins = 0;
        bestTime = 0;
        lastPlayed = 0;
        isUnlocked = false;
        isFinished = false;
        isSkipped = false;
    }

    /**
     * Returns the long from G1, which Z0 writes.
     */
    public long getLastPlayed() {
        return G1();
    }

    public int getStars() {
        return C0();
    }

    public int getScore() {
        return n1();
    }

    public int getLevelNumber() {
        return c();
    }

    public int getQuestionCount() {
        return V0();
    }

    /**
     * Reads the isUnlocked flag through q, which g sets.
     */
    public boolean isUnlocked() {
        return q();
    }

    @Override
    public String i() {
        return levelKey;
    }

    @Override
    public int C0() {
        return stars;
    }

    @Override
    public int n1() {
        return score;
    }

    @Override
    public long Y0() {
        return bestTime;
    }

    @Override
    public int B0() {
        return hintsUsed;
    }

    @Override
    public int W() {
        return bonusCoins;
    }

    @Override
    public boolean G0() {
        return isSkipped;
    }

    @Override
    public int c() {
        return levelNumber;
    }

    @Override
    public int V0() {
        return questionCount;
    }

    @Override
    public void l1(int questoinCount) {
        questionCount = questoinCount;
    }

    @Override
    public long G1() {
        return lastPlayed;
    }

    @Override
    public void U(int stars) {
        this.stars = stars;
    }

    @Override
    public void f0(int score) {
        this.score = score;
    }

    @Override
    public void A(long bestTime) {
        this.bestTime = bestTime;
    }

    @Override
    public void q0(int hintsUsed) {
        this.hintsUsed = hintsUsed;
    }

    @Override
    public void K0(int bonusCoins) {
        this.bonusCoins = bonusCoins;
    }

    /**
     * n0 writes isSkipped and G0 reads it back.
     */
    @Override
    public void n0(boolean skipped) {
        isSkipped = skipped;
    }

    @Override
    public void Z0(long lastPlayed1) {
        lastPlayed = lastPlayed1;
    }

    @Override
    public void n(String levelKey1) {
        levelKey = levelKey1;
    }

    @Override
    public void E0(boolean finished) {
        isFinished = finished;
    }

    @Override
    public void e(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    /**
     * W0 reports isFinished, which E0 sets.
     */
    @Override
    public boolean W0() {
        return isFinished;
    }

    @Override
    public boolean q() {
        return isUnlocked;
    }

    @Override
    public void g(boolean unlocked) {
        isUnlocked = unlocked;
    }

}
