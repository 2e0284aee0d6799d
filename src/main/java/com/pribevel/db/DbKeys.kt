package com.pribevel.db

import com.pribevel.remote.firestore.QuizQuestion

/**
 * Map keys that tie a downloaded question or level to the row already stored for it, so an update
 * keeps the player's progress.
 */
object DbKeys {
    /**
     * Example: topic 3, question 12 gives "3_12".
     */
    fun getQuestionKey(topicId: Int, questionId: Int): String = "${topicId}_$questionId"

    /**
     * Same form as the question key; topic 3, level 2 gives "3_2".
     */
    fun getLevelKey(topicId: Int, levelNum: Int): String = "${topicId}_$levelNum"

    // Must equal getQuestionKey of the stored model, since the download looks it up by this key.
    fun getFsQuestionKey(q: QuizQuestion): String = getQuestionKey(q.topicId, q.id)
}
