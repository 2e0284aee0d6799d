/*
 * Realm model for a quiz topic, keyed by an int id. It holds a key string, a level, an image, a
 * category, a stored question count, a list of TopicTitle rows, and start, end, unlock, completed
 * and recommended flags. The constructor sets empty strings, an empty title list, level 1 and
 * every flag to false, and leaves id at 0. getId and isStart call a and q, and the remaining
 * short-named methods each read or write one field.
 */
package com.pribevel.database;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.t0;

public class Topic extends RealmObject implements t0 {

    @PrimaryKey
    private int id;
    private String topicKey;
    private int level;
    private String image;
    private boolean isStart;
    private boolean isEnd;
    private boolean isUnlock;
    private boolean isCompleted;
    private int questionCount; //questions count
    private RealmList<TopicTitle> titles; // different titles for different languages
    private String category;
    private boolean isRecommended;

    public Topic() {

        this.topicKey = "";
        this.titles = new RealmList<>();
        this.image = "";
        this.category = "";
        this.questionCount = 0;
        this.level = 1;
        this.isStart = false;
        this.isEnd = false;
        this.isCompleted = false;
        this.isRecommended = false;
        this.isUnlock = false;

    }

    public int getId() {
        return a();
    }

    public boolean isStart() {
        return q();
    }

    @Override
    public int a() {
        return id;
    }

    @Override
    public void b(int id) {
        this.id = id;
    }

    @Override
    public boolean a1() {
        return isEnd;
    }

    @Override
    public void J(boolean isEnd) {
        this.isEnd = isEnd;
    }

    @Override
    public String G() {
        return category;
    }

    @Override
    public void F(String category) {
        this.category = category;
    }

    @Override
    public boolean o0() {
        return isRecommended;
    }

    @Override
    public void b0(boolean isRecommended) {
        this.isRecommended = isRecommended;
    }

    @Override
    public boolean r1() {
        return isUnlock;
    }

    @Override
    public void S(boolean isUnlock) {
        this.isUnlock = isUnlock;
    }

    @Override
    public boolean i0() {
        return isCompleted;
    }

    @Override
    public void P0(boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    /**
     * The count is a stored value, not computed from Question rows, so it changes only when A1 is
     * called.
     */
    @Override
    public int y1() {
        return questionCount;
    }

    @Override
    public void A1(int count) {
        questionCount = count;
    }

    /**
     * s and l handle topicKey here, while in GameTitle they handle the title text.
     */
    @Override
    public String s() {
        return topicKey;
    }

    @Override
    public void l(String topicKey1) {
        topicKey = topicKey1;
    }


    @Override
    public int J0() {
        return level;
    }

    @Override
    public void X0(int level) {
        this.level = level;
    }

    /**
     * u writes the image and m reads it.
     */
    @Override
    public void u(String image) {
        this.image = image;
    }

    @Override
    public String m() {
        return image;
    }

    /**
     * v1 returns the TopicTitle list as a raw RealmList, and x0 replaces the reference.
     */
    @Override
    public RealmList v1() {
        return titles;
    }

    @Override
    public void x0(RealmList realmList) {
        titles = realmList;
    }

    /**
     * g writes isStart, which isStart() reads back through q.
     */
    @Override
    public void g(boolean isStart) {
        this.isStart = isStart;
    }

    @Override
    public boolean q() {
        return isStart;
    }
}
