package com.pribevel.dataClasses

import com.pribevel.enums.EQuestionImageType
import com.pribevel.enums.ETopicType
import java.io.Serializable

/**
 * What the hints dialog needs to know about the question; Serializable so it travels in the dialog's arguments.
 */
data class HintsDialogData(val eTopicType: ETopicType,
                           val eQuestionImageType: EQuestionImageType?,
                           val isZoomHintUsed: Boolean,
                           val isRemoveUnnecessaryLettersHintUsed: Boolean = false) : Serializable
