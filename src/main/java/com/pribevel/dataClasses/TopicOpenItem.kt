/*
 * An open topic in the topic list: its model, question and solved counts, and image URL.
 */
package com.pribevel.dataClasses

import com.pribevel.db.models.TopicModel

data class TopicOpenItem(val topicModel: TopicModel,
                         val totalQuestions: Int,
                         val totalSolvedQuestions: Int,
                         val imageUrl: String)
