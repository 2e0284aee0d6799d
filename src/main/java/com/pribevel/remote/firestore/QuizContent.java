/*
 * Firestore-mapped quiz content holding the question list, read from key questions_list, and the
 * topic list. The constructor starts both as empty lists, so a document missing either key still
 * yields a non-null list.
 */
package com.pribevel.remote.firestore;

import com.google.firebase.firestore.PropertyName;

import java.util.ArrayList;
import java.util.List;

public class QuizContent {
    @PropertyName("questions_list")
    public List<QuizQuestion> questions;
    @PropertyName("topics")
    public List<RemoteTopic> topics;

    public List<RemoteTopic> getTopics() {
        return this.topics;
    }

    public QuizContent() {
        this.questions = new ArrayList();
        this.topics = new ArrayList();
    }
}
