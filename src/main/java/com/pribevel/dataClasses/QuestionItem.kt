/*
 * Pairs a QuestionModel with an image URL string.
 */
package com.pribevel.dataClasses

import com.pribevel.db.models.QuestionModel

data class QuestionItem(
        val question: QuestionModel,
        val imageUrl: String
)
