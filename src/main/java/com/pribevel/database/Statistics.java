/*
 * Realm model of hint usage for one topic, keyed by an int topicId, with a strikes counter and
 * five hint counters. The constructor zeroes every counter and leaves topicId at 0, so e must set
 * a distinct topicId before a new object is stored, because every fresh instance carries key 0.
 * Each accessor pair reads or writes one field directly.
 */
package com.pribevel.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.s0;

public class Statistics extends RealmObject implements s0 {

    @PrimaryKey
    private int topicId;
    /**
     * Declared public, and also readable and writable through l0 and j0.
     */
    public int strikes;

    private int revealOneDifferenceCount;

    private int revealOneLetterHintCount; //reveal one letter from answer

    private int removeUnnecessaryLettersCount;

    private int revealAnswerCount; //reveal answer completely

    private int revealOneAnswerCount;

    public Statistics() {
        strikes = 0;
        revealOneDifferenceCount = 0;
        revealOneLetterHintCount = 0;
        removeUnnecessaryLettersCount = 0;
        revealAnswerCount = 0;
        revealOneAnswerCount = 0;
    }

    /**
     * c and e read and write the primary key.
     */
    @Override
    public int c() {
        return topicId;
    }

    @Override
    public void e(int topicId) {
        this.topicId = topicId;
    }

    @Override
    public int l0() {
        return strikes;
    }

    @Override
    public void j0(int strikes) {
        this.strikes = strikes;
    }

    @Override
    public int L() {
        return revealOneDifferenceCount;
    }

    @Override
    public void z0(int numberOfHints) {
        this.revealOneDifferenceCount = numberOfHints;
    }

    @Override
    public int J1() {
        return revealOneLetterHintCount;
    }

    @Override
    public void E1(int numberOfHints) {
        this.revealOneLetterHintCount = numberOfHints;
    }

    @Override
    public int I() {
        return removeUnnecessaryLettersCount;
    }

    @Override
    public void g0(int numberOfHints) {
        this.removeUnnecessaryLettersCount = numberOfHints;
    }

    @Override
    public int s0() {
        return revealAnswerCount;
    }

    @Override
    public void P1(int numberOfHints) {
        this.revealAnswerCount = numberOfHints;
    }

    @Override
    public int m1() {
        return revealOneAnswerCount;
    }

    @Override
    public void H1(int numberOfHints) {
        this.revealOneAnswerCount = numberOfHints;
    }
}
