/*
 * Scores an answer. A tap image earns 20 × (4 − taps), with a floor of 20: 0 taps gives 80, 1 tap
 * gives 60, and 4 or more taps give 20. Null or any other image type gives 20.
 */
package com.pribevel.utils

import com.pribevel.enums.EQuestionImageType

object ImageScoreCalculator {
    fun calculateScore(imageType: EQuestionImageType?, taps: Int): Int {
        return if (imageType == EQuestionImageType.TYPE_TAP) {
            val score = 4 - taps
            if (score > 0) score * 20 else 20
        } else 20
    }
}
