/*
 * Holds the same code and name pair as TopicTitleModel, but Gson reads and writes them under the
 * JSON keys "a" and "b".
 */
package com.pribevel.db.models

import com.google.gson.annotations.SerializedName

data class TopicTitleModelDummy(
    @SerializedName("a")
    val code: String = "",
    @SerializedName("b")
    val name: String = ""
)
