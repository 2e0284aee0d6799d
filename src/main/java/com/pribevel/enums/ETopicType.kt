package com.pribevel.enums

/**
 * value is the topic type number in the remote data: 1 typed answer, 2 multiple choice, 3 find the differences.
 */
enum class ETopicType(val value: Int) {
    /**
     * Values start at 1, so ordinal is not the value: TYPE_MC has ordinal 1 and value 2.
     */
    TYPE_NORMAL(1), TYPE_MC(2), TYPE_FTD(3);

    companion object {
        // An unknown number plays as a typed answer, as the remote data does for a missing type.
        fun fromValue(value: Int): ETopicType = values().firstOrNull { it.value == value } ?: TYPE_NORMAL
    }
}
