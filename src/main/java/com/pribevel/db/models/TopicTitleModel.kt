/*
 * Plain holder that pairs a topic code with its display name; both default to empty strings.
 */
package com.pribevel.db.models

data class TopicTitleModel(
    val code: String = "",
    val name: String = ""
)
