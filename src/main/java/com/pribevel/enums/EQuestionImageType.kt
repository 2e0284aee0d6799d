package com.pribevel.enums

/**
 * value is the question image type number in the remote data.
 */
enum class EQuestionImageType(val value: Int) {
    TYPE_NORMAL(1), TYPE_ZOOM(2), TYPE_MASK(3), TYPE_TAP(4), TYPE_EMOJI(5);

    companion object {
        /**
         * Unlike ETopicType, an unknown number gives null instead of a default.
         */
        fun fromValue(value: Int): EQuestionImageType? = values().firstOrNull { it.value == value }
    }
}
