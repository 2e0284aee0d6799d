/*
 * Immutable settings for a screen header: texts, color, back and coin visibility, coin
 * clickability, back icon and title gravity, each with a default. The companion factories fill in
 * common combinations and leave the other fields at their defaults.
 */
package com.pribevel.dataClasses

import android.graphics.Color
import android.view.Gravity

data class HeaderItem(val title: String = "",
                      val subTitle: String = "",
                      val componentsColor: Int = Color.WHITE,
                      val shouldShowBack: Boolean = true,
                      val shouldShowCoins: Boolean = true,
                      val isCoinsClickable: Boolean = true,
                      val backImage: BackImage = BackImage.BACK_ARROW,
                      val titleGravity: Int = Gravity.START) {

    enum class BackImage {
        BACK_ARROW, X
    }

    companion object {
        /**
         * Market variant: coins are shown but not clickable, and the back button uses the X icon.
         */
        fun createMarketHeader(title: String, titleTextColor: Int): HeaderItem {
            return HeaderItem(title = title,
                    componentsColor = titleTextColor,
                    shouldShowBack = true,
                    shouldShowCoins = true,
                    isCoinsClickable = false,
                    backImage = BackImage.X)
        }

        /**
         * Only the title and color differ from the defaults; the other explicit arguments repeat
         * the default values, and the subtitle stays empty.
         */
        fun createSimpleHeaderWithBack(title: String, titleTextColor: Int): HeaderItem {
            return HeaderItem(title = title,
                    componentsColor = titleTextColor,
                    shouldShowBack = true,
                    shouldShowCoins = true,
                    backImage = BackImage.BACK_ARROW)
        }

        /**
         * Same as createSimpleHeaderWithBack, but it also sets a subtitle.
         */
        fun createSimpleHeaderWithSubTitle(title: String, subTitle: String, titleTextColor: Int): HeaderItem {
            return HeaderItem(title = title,
                    subTitle = subTitle,
                    componentsColor = titleTextColor,
                    shouldShowBack = true,
                    shouldShowCoins = true,
                    backImage = BackImage.BACK_ARROW)
        }
    }
}
