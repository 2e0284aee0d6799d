package com.pribevel.dataClasses

import com.pribevel.db.models.TopicModel

/**
 * isLocked marks a topic held back until an update, which is offered for sale at priceToUnlock; otherwise
 * questionsToOpen more solved questions open it.
 */
data class TopicLockItem(val topicModel: TopicModel,
                         val questionsToOpen: Int,
                         val priceToUnlock: String,
                         val solvedInTopic: Int,
                         val isLocked: Boolean,
                         val imageUrl: String)
