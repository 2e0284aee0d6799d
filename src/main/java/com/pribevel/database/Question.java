package com.pribevel.database;

import androidx.annotation.NonNull;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.r0;

import java.util.List;

public class Question extends RealmObject implements r0 {

    /**
     * Primary key, starting as an empty string; the separate int id below is the field
     * getQuestions sorts on.
     */
    @PrimaryKey
    private String uniqueId;
    private int id;
    private int topicId;
    private String folder;
    private int language;
    private String originalRandomLetters;
    private String editedRandomLetters;
    private String lastTry;
    private boolean solveQuestionHint;
    private boolean imageZoomOutHint;
    private boolean removeUnnecessaryLettersHint;
    private int revealLetterHint;  //reveal letters hint with count used
    private int level;
    private String answerTxt;
    private String questionTxt;
    private String image;
    private int status;
    private long timeSolvedInSecs;
    private int imageType;
    private String category;  //topic category

    private ZoomProps zoomProps; //max zoom, pan x, pan y, isFound
    private String copyRightsTxt;
    private String copyRightsLink;
    private RealmList<String> multipleAnswers;
    private int correctAnswerIndex;
    private int answersCount;
    private RealmList<ZoomProps> points;
    private RealmList<ZoomProps> scratchedPoints;

    /**
     * Defaults are level 999, status 1, language 1, imageType 1, answersCount 4 and
     * correctAnswerIndex 0, so a question that was never filled in reports these values.
     */
    public Question() {
        uniqueId = "";
        folder = "";
        language = 1;
        originalRandomLetters = "";
        editedRandomLetters = "";
        lastTry = "";
        solveQuestionHint = false;
        imageZoomOutHint = false;
        removeUnnecessaryLettersHint = false;
        revealLetterHint = 0;
        level = 999;
        answerTxt = "";
        questionTxt = "";
        image = "";
        status = 1;
        timeSolvedInSecs = 0L;
        // Each new Question gets its own unmanaged ZoomProps, so u1 on a fresh instance returns an
        // object rather than null.
        zoomProps = new ZoomProps();
        copyRightsTxt = "";
        copyRightsLink = "";
        multipleAnswers = new RealmList<>();
        correctAnswerIndex = 0;
        answersCount = 4;
        imageType = 1;
        category = "";
        points = new RealmList<>();
        scratchedPoints = new RealmList<>();
        new RealmList<>();
    }

    public int getId() {
        return a();
    }

    /**
     * Hands back the list from a0 as a List of ZoomProps, meaning the same list object and not a
     * copy.
     */
    public List<ZoomProps> getPoints() {
        return a0();
    }

    public RealmList<ZoomProps> getScratchedPoints() {
        return w();
    }

    public int getStatus() {
        return T();
    }

    public long getTimeSolvedInSecs() {
        return q1();
    }

    public int getTopicId() {
        return c();
    }

    public String getEditedRandomLetters() {
        return h0();
    }

    public String getLastTry() {
        return K1();
    }

    public String getOriginalRandomLetters() {
        return y0();
    }

    public boolean isImageZoomOutHint() {
        return C1();
    }

    public boolean isRemoveUnnecessaryLettersHint() {
        return N1();
    }

    /**
     * Values are read through the accessors; string fields are quoted, as in uniqueId='q1',
     * numbers and lists appear bare, and the lists print through RealmList's toString.
     */
    @NonNull
    @Override
    public String toString() {
        return "Question{" +
                "uniqueId='" + i() + '\'' +
                ", id=" + a() +
                ", topicId=" + c() +
                ", folder='" + m() + '\'' +
                ", language=" + N() +
                ", mOriginalRandomLetters='" + y0() + '\'' +
                ", mEditedRandomLetters='" + h0() + '\'' +
                ", mLastTry='" + K1() + '\'' +
                ", solveQuestionHint=" + D1() +
                ", imageZoomOutHint=" + C1() +
                ", removeUnnecessaryLettersHint=" + N1() +
                ", revealLetterHint=" + L1() +
                ", level=" + d0() +
                ", answerTxt='" + A0() + '\'' +
                ", questionTxt='" + u0() + '\'' +
                ", image='" + d() + '\'' +
                ", status=" + T() +
                ", timeSolvedInSecs=" + q1() +
                ", zoomProps=" + u1() +
                ", copyRightsTxt='" + y() + '\'' +
                ", copyRightsLink='" + E() + '\'' +
                ", multipleAnswers=" + F0() +
                ", correctAnswerIndex=" + b1() +
                ", answersCount=" + V() +
                ", imageType=" + e0() +
                ", category='" + P() + '\'' +
                ", points=" + a0() +
                ", scratchedPoints=" + w() +
                '}';
    }

    /**
     * i and n handle uniqueId, a and b the int id, and c and e topicId; the same letters mean
     * other fields in other models, for example c is levelNumber in Level.
     */
    @Override
    public String i() {
        return uniqueId;
    }

    @Override
    public void n(String value) {
        uniqueId = value;
    }

    @Override
    public int a() {
        return id;
    }

    @Override
    public void b(int value) {
        id = value;
    }

    @Override
    public int c() {
        return topicId;
    }

    @Override
    public void e(int value) {
        topicId = value;
    }

    /**
     * m and u handle folder here, while in Topic they handle image.
     */
    @Override
    public String m() {
        return folder;
    }

    @Override
    public void u(String value) {
        folder = value;
    }

    @Override
    public int N() {
        return language;
    }

    @Override
    public void s1(int value) {
        language = value;
    }

    /**
     * y0 and K handle originalRandomLetters, and h0 and H0 handle editedRandomLetters; these are
     * two independent strings, and nothing here keeps them in step.
     */
    @Override
    public String y0() {
        return originalRandomLetters;
    }

    @Override
    public void K(String value) {
        originalRandomLetters = value;
    }

    @Override
    public String h0() {
        return editedRandomLetters;
    }

    @Override
    public void H0(String value) {
        editedRandomLetters = value;
    }

    @Override
    public String K1() {
        return lastTry;
    }

    @Override
    public void v0(String value) {
        lastTry = value;
    }

    /**
     * D1 and k1 handle solveQuestionHint, C1 and x1 imageZoomOutHint, and N1 and I1
     * removeUnnecessaryLettersHint.
     */
    @Override
    public boolean D1() {
        return solveQuestionHint;
    }

    @Override
    public void k1(boolean value) {
        solveQuestionHint = value;
    }

    @Override
    public boolean C1() {
        return imageZoomOutHint;
    }

    @Override
    public void x1(boolean value) {
        imageZoomOutHint = value;
    }

    @Override
    public boolean N1() {
        return removeUnnecessaryLettersHint;
    }

    @Override
    public void I1(boolean value) {
        removeUnnecessaryLettersHint = value;
    }

    /**
     * An int, unlike the three boolean hint flags above.
     */
    @Override
    public int L1() {
        return revealLetterHint;
    }

    @Override
    public void g1(int value) {
        revealLetterHint = value;
    }

    /**
     * d0 and Q0 handle level, which starts at 999.
     */
    @Override
    public int d0() {
        return level;
    }

    @Override
    public void Q0(int value) {
        level = value;
    }

    @Override
    public String A0() {
        return answerTxt;
    }

    @Override
    public void M(String value) {
        answerTxt = value;
    }

    @Override
    public String u0() {
        return questionTxt;
    }

    @Override
    public void r0(String value) {
        questionTxt = value;
    }

    @Override
    public String d() {
        return image;
    }

    @Override
    public void f(String value) {
        image = value;
    }

    /**
     * T and F1 handle status, which starts at 1.
     */
    @Override
    public int T() {
        return status;
    }

    @Override
    public void F1(int value) {
        status = value;
    }

    /**
     * The field name says seconds; this accessor stores whatever long value z1 is given.
     */
    @Override
    public long q1() {
        return timeSolvedInSecs;
    }

    @Override
    public void z1(long value) {
        timeSolvedInSecs = value;
    }

    @Override
    public ZoomProps u1() {
        return zoomProps;
    }

    /**
     * Replaces the reference, so passing null makes u1 and toString report null.
     */
    @Override
    public void p0(ZoomProps zoomProps) {
        this.zoomProps =zoomProps;
    }

    @Override
    public String y() {
        return copyRightsTxt;
    }

    @Override
    public void C(String copyRightsTxt) {
        this.copyRightsTxt = copyRightsTxt;
    }

    @Override
    public String E() {
        return copyRightsLink;
    }

    @Override
    public void R(String copyRightsLink) {
        this.copyRightsLink = copyRightsLink;
    }

    /**
     * F0 and B expose multipleAnswers as a raw RealmList of Strings; B replaces the list
     * reference.
     */
    @Override
    public RealmList F0() {
        return multipleAnswers;
    }

    @Override
    public void B(RealmList multipleAnswers) {
        this.multipleAnswers = multipleAnswers;
    }

    @Override
    public int b1() {
        return correctAnswerIndex;
    }

    @Override
    public void c0(int correctAnswerIndex) {
        this.correctAnswerIndex = correctAnswerIndex;
    }

    /**
     * answersCount starts at 4 while multipleAnswers starts empty, and nothing here keeps the two
     * in step.
     */
    @Override
    public int V() {
        return answersCount;
    }

    @Override
    public void j1(int answersCount) {
        this.answersCount = answersCount;
    }

    @Override
    public int e0() {
        return imageType;
    }

    @Override
    public void m0(int imageType) {
        this.imageType = imageType;
    }

    @Override
    public  String P() {
        return category;
    }

    @Override
    public void N0(String category) {
        this.category = category;
    }

    /**
     * a0 and z handle points, while w and Q handle scratchedPoints; both setters replace the list
     * reference rather than copying elements.
     */
    @Override
    public RealmList a0() {
        return points;
    }

    @Override
    public void z(RealmList points) {
        this.points = points;
    }

    @Override
    public RealmList w() {
        return scratchedPoints;
    }

    @Override
    public void Q(RealmList scratchedPoints) {
        this.scratchedPoints = scratchedPoints;
    }
}
