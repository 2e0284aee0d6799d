/*
 * Maps a score to a color resource: 80 and above is green, 60 to 79 is orange, and below 60 is
 * red.
 */
package com.pribevel.utils

import com.pribevel.picsquiz.R

object ScoreColorPicker {
    fun colorForScore(score: Int): Int {
        return when {
            score >= 80 -> R.color.light_green
            score >= 60 -> R.color.light_orange
            else -> R.color.light_red
        }
    }
}
