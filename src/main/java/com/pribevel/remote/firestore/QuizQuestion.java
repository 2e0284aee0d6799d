package com.pribevel.remote.firestore;

import com.google.firebase.firestore.PropertyName;
import com.pribevel.enums.EGameType;
import com.pribevel.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class QuizQuestion {
    @PropertyName("answerTxt")
    public String answerTxt;
    @PropertyName("answers")
    public ArrayList<String> answers;
    @PropertyName("answersCount")
    public int answersCount;
    @PropertyName("category")
    public String category;
    @PropertyName("copyRightsLink")
    public String copyRightsLink;
    @PropertyName("copyRightsTxt")
    public String copyRightsTxt;
    /**
     * Zero-based index into answers; the default 0 selects the first entry.
     */
    @PropertyName("correctAnswerIndex")
    public int correctAnswerIndex;
    @PropertyName("id")
    public int id;
    @PropertyName("image")
    public String image;
    @PropertyName("imageType")
    public int imageType;
    @PropertyName("language")
    public int language;
    @PropertyName("levelNum")
    public int levelNum;
    @PropertyName("pointsPropsList")
    public List<String> pointsPropsList;
    @PropertyName("questionTxt")
    public String questionTxt;
    @PropertyName("topicId")
    public int topicId;
    @PropertyName("zoomProps")
    public String zoomProps;

    public String getAnswerTxt() {
        return this.answerTxt;
    }

    public QuizQuestion() {
        this.language = 1;
        // Defaults to -1 when the document has no levelNum.
        this.levelNum = -1;
        this.questionTxt = "";
        this.answerTxt = "";
        this.image = "";
        this.zoomProps = "";
        this.copyRightsTxt = "";
        this.copyRightsLink = "";
        this.answers = new ArrayList<>();
        this.correctAnswerIndex = 0;
        // Defaults to four, independent of answers, which starts empty.
        this.answersCount = 4;
        this.category = "";
        this.pointsPropsList = new ArrayList();
        // Zoom quiz games default to image type 2, all others to 1.
        this.imageType = AppConfig.INSTANCE.getGameType() == EGameType.ZOOM_QUIZ ? 2 : 1;
    }

    @Override
    public String toString() {
        // Prints all sixteen mapped fields under the label FSQuestion; string fields are
        // single-quoted, so an empty default shows as ''.
        return "FSQuestion{id=" + this.id + ", language=" + this.language + ", levelNum=" + this.levelNum + ", questionTxt='" + this.questionTxt + "', answerTxt='" + this.answerTxt + "', topicId=" + this.topicId + ", imageType=" + this.imageType + ", image='" + this.image + "', zoomProps='" + this.zoomProps + "', copyRightsTxt='" + this.copyRightsTxt + "', copyRightsLink='" + this.copyRightsLink + "', answers=" + this.answers + ", correctAnswerIndex=" + this.correctAnswerIndex + ", answersCount=" + this.answersCount + ", category='" + this.category + "', pointsPropsList=" + this.pointsPropsList + '}';
    }
}
