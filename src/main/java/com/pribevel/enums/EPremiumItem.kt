/*
 * The three things premium gives, each with a label and an image; all three entries carry an
 * image.
 */
package com.pribevel.enums

import com.pribevel.picsquiz.R

/**
 * What premium gives; imageRes 0 means no image.
 */
enum class EPremiumItem(val textRes: Int, val imageRes: Int) {
    COINS(R.string.premium_gain_coins, R.drawable.ic_coins),
    NO_ADS(R.string.premium_gain_no_ads, R.drawable.ic_no_ads),
    UNLIMITED_TAPS(R.string.premium_gain_unlimited_taps, R.drawable.ic_unlimited_taps)
}
