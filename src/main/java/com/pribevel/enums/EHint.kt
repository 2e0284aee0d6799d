/*
 * Each hint with its coin price and label text. Prices range from 10 for TAP to 100 for
 * REVEAL_ANSWER, and IMAGE_ZOOM_OUT and REMOVE_ONE_ANSWER both cost 40.
 */
package com.pribevel.enums

import com.pribevel.picsquiz.R

/**
 * rewardAmount is the hint's price in coins.
 */
enum class EHint(val rewardAmount: Int, val textRes: Int) {
    REVEAL_ONE_LETTER(30, R.string.reveal_one_letter_hint),
    IMAGE_ZOOM_OUT(40, R.string.image_zoom_out_hint),
    REMOVE_UNNECESSARY_LETTERS(50, R.string.remove_unnecessary_letters_hint),
    REVEAL_ANSWER(100, R.string.reveal_answer_hint),
    REMOVE_ONE_ANSWER(40, R.string.remove_one_answer_hint),
    REVEAL_ONE_DIFFERENCE(50, R.string.reveal_one_difference_hint),
    TAP(10, R.string.tap_hint)
}
