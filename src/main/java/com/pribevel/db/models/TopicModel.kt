package com.pribevel.db.models

import androidx.room.Entity
import com.pribevel.enums.ETopicType
import com.pribevel.remote.firestore.TopicTitle

/**
 * A topic of one db type (language). topicType is read from the stored remote type number, which
 * is why the constructor takes an Int.
 */
@Entity(tableName = "topics", primaryKeys = ["dbTypeCode", "topicId"])
class TopicModel(
    var dbTypeCode: String = "",
    var topicId: Int = 0,
    var title: String = "",
    var folder: String = "",
    var imageThumbnail: String = "",
    topicType: Int = 1,
    var minSolvedToOpen: Int = 0,
    @JvmField var locked: Boolean = false
) {
    /**
     * Keeps the raw remote number even when ETopicType has no match for it.
     */
    @JvmField var type: Int = topicType
    var titles: List<TopicTitleModel> = emptyList()
    var totalQuestionsInTopic = 0
    @JvmField var purchased = false
    var isUnlocked = false
    var isStarted = false
    var isFinished = false

    /**
     * A number with no match reads as TYPE_NORMAL, e.g. a stored 7.
     */
    val topicType: ETopicType get() = ETopicType.fromValue(type)

    // Locked here means hidden until an update, as the remote data marks it.
    val isLocked: Boolean get() = locked

    val isPurchased: Boolean get() = purchased

    fun setType(type: Int) {
        this.type = type
    }

    fun setPurchased(purchased: Boolean) {
        this.purchased = purchased
    }

    /**
     * Replaces any earlier titles; an empty list leaves the topic with none.
     */
    fun initTopicTitles(titles: List<TopicTitle>) {
        this.titles = titles.map { TopicTitleModel(it.code, it.name) }
    }

    // A purchase is kept: paid content stays open after a reset.
    fun resetData() {
        isUnlocked = false
        isStarted = false
        isFinished = false
    }
}
