/*
 * Stores one topic's hint-use and wrong-touch counters as a Room row keyed by topicId. Each hint
 * kind has its own counter, and resetData sets every counter back to 0 while keeping the topicId
 * key.
 */
package com.pribevel.db.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Hint and mistake counters of one topic, shown on the statistics screen.
 */
@Entity(tableName = "statistics")
class StatisticsModel(@PrimaryKey val topicId: Int) {
    var tapHints = 0
    var revealLetterHints = 0
    var revealAnswerHints = 0
    var zoomOutHints = 0
    var removeUnnecessaryLettersHints = 0
    var removeOneAnswerHints = 0
    var revealOneDifferenceHints = 0
    var wrongTouches = 0

    fun resetData() {
        tapHints = 0
        revealLetterHints = 0
        revealAnswerHints = 0
        zoomOutHints = 0
        removeUnnecessaryLettersHints = 0
        removeOneAnswerHints = 0
        revealOneDifferenceHints = 0
        wrongTouches = 0
    }
}
