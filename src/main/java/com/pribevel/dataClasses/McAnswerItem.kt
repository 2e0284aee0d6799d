/*
 * Pairs a text with a mutable McAnswerState, which starts as IDLE.
 */
package com.pribevel.dataClasses

import com.pribevel.adapters.McAnswerAdapter.McAnswerState

data class McAnswerItem(
    val text: String,
    var state: McAnswerState = McAnswerState.IDLE
)
