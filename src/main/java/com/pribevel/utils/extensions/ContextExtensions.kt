package com.pribevel.utils.extensions

import android.content.Context
import com.pribevel.picsquiz.R
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * Integer division drops the remainder, so the cards can come out a few pixels short of the full
 * width.
 */
object ContextExtensions {
    /**
     * The width of a level card: three cards a row, each with a margin on both sides.
     */
    fun calculateItemWidth(context: Context): Int =
        context.resources.displayMetrics.widthPixels / 3 - 2 * CARD_MARGIN_DP.dpToPx()
}

/**
 * Kept in dp; each caller converts it with dpToPx before subtracting it from pixel widths.
 */
private const val CARD_MARGIN_DP = 8

/**
 * The width of a topic card: two cards a row, each with a margin on both sides.
 */
fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels / 2 - 2 * CARD_MARGIN_DP.dpToPx()

/**
 * The picture dialog's size along the screen's longer axis: as long as the shorter side, so the picture is square.
 */
fun Context.dialogSize(): Int = resources.displayMetrics.run { min(widthPixels, heightPixels) }

/**
 * The height of one multiple-choice answer card: the list's height shared by the answers, less their margins.
 */
fun Context.getAnswerItemSize(itemHeight: Int, itemCount: Int): Int =
    max(0, itemHeight / max(1, itemCount) - 2 * CARD_MARGIN_DP.dpToPx())

/**
 * The subtitle of the levels-unlocked dialog, e.g. "Level 2, Level 3".
 */
fun levelsUnlockedMessage(levels: List<Int>, context: Context): String =
    levels.joinToString(", ") { String.format(Locale.ENGLISH, context.getString(R.string.level), it) }
