/*
 * Walks the two-level layouts of the letter game, where each child of the outer LinearLayout is a
 * row and each row's children are letter cells, to find, collect or visit the keyboard and
 * solution cells, and sizes those cells from the screen width. The find methods scan rows top to
 * bottom and cells left to right and return the first match; the collect methods build their lists
 * through the visiting callbacks.
 */
package com.pribevel.customViews.blocksKeyboard

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.pribevel.picsquiz.R
import com.pribevel.utils.AppUtils

object BlockLayoutHelper {

    /**
     * Stops at the first outer child that is not a ViewGroup, and returns null as soon as a row
     * holds any child that isn't a KeyboardLetterView, even if a later row has the wanted
     * position.
     */
    fun findKeyboardViewByPosition(position: Int, keyboardLayout: LinearLayout): KeyboardLetterView? {
        for (i in 0..<keyboardLayout.childCount) {
            val row = keyboardLayout.getChildAt(i)
            if (row !is ViewGroup) {
                break
            }
            for (k in 0..<row.childCount) {
                val column = row.getChildAt(k)
                if (column !is KeyboardLetterView) {
                    return null
                }
                if (column.position == position) return column
            }
        }
        return null
    }

    /**
     * Skips non-ViewGroup rows and non-SolutionView cells instead of stopping, so mixed content is
     * passed over here.
     */
    fun forEachSolutionView(solutionLayout: LinearLayout, callback: SolutionViewCallback) {
        for (i in 0..<solutionLayout.childCount) {
            val row = solutionLayout.getChildAt(i)
            if (row !is ViewGroup) {
                continue
            }
            for (k in 0..<row.childCount) {
                val column = row.getChildAt(k)
                if (column is SolutionView) {
                    callback.onSolutionView(column)
                }
            }
        }
    }

    fun getSolutionViews(solutionBoardLayout: LinearLayout): MutableList<SolutionView> {
        val solutionViews = ArrayList<SolutionView>()
        forEachSolutionView(solutionBoardLayout, object : SolutionViewCallback {
            override fun onSolutionView(solutionView: SolutionView) {
                solutionViews.add(solutionView)
            }
        })
        return solutionViews
    }

    /**
     * Unlike forEachSolutionView, a non-SolutionView cell ends the whole search with null, though
     * non-ViewGroup rows are skipped.
     */
    fun findSolutionViewByPosition(position: Int, solutionLayout: LinearLayout): SolutionView? {
        for (i in 0..<solutionLayout.childCount) {
            val row = solutionLayout.getChildAt(i)
            if (row !is ViewGroup) {
                continue
            }
            for (k in 0..<row.childCount) {
                val column = row.getChildAt(k)
                if (column !is SolutionView) {
                    return null
                }
                if (column.position == position) return column
            }
        }
        return null
    }

    /**
     * Returns the first cell in reading order whose isEmptyLetter is set; the same null rule as
     * findSolutionViewByPosition applies.
     */
    fun findEditableSolutionView(solutionLayout: LinearLayout): SolutionView? {
        for (i in 0..<solutionLayout.childCount) {
            val row = solutionLayout.getChildAt(i)
            if (row !is ViewGroup) {
                continue
            }
            for (k in 0..<row.childCount) {
                val column = row.getChildAt(k)
                if (column !is SolutionView) {
                    return null
                }
                if (column.isEmptyLetter) return column
            }
        }
        return null
    }

    fun forEachKeyboardView(keyboardLayout: LinearLayout, callback: KeyboardViewCallback) {
        for (i in 0..<keyboardLayout.childCount) {
            val row = keyboardLayout.getChildAt(i)
            if (row !is ViewGroup) {
                continue
            }
            for (k in 0..<row.childCount) {
                val column = row.getChildAt(k)
                if (column is KeyboardLetterView) {
                    callback.onKeyboardView(column)
                }
            }
        }
    }

    fun getKeyboardViews(keyboardViewLayout: LinearLayout): MutableList<KeyboardLetterView> {
        val keyboardViewsLayouts = ArrayList<KeyboardLetterView>()
        forEachKeyboardView(keyboardViewLayout, object : KeyboardViewCallback {
            override fun onKeyboardView(keyboardView: KeyboardLetterView) {
                keyboardViewsLayouts.add(keyboardView)
            }
        })
        return keyboardViewsLayouts
    }

    fun getLetterTextSize(answer: String): Int {
        return if (answer.length >= 14) 13 else 11
    }

    fun computeBoardCellSize(context: Context, wordLength: Int, gridMargins: Int): Int {
        val letterMargin = context.resources.getDimensionPixelOffset(
            R.dimen.solution_view_left_right_letters_margin
        )
        val edgeMargins = context.resources.getDimensionPixelOffset(
            R.dimen.solution_view_left_right_margin
        )
        // The width is always shared by at least 10 columns, so short words get cells no larger
        // than those of a 10-letter word.
        val minColumns = wordLength.coerceAtLeast(10)
        // In landscape only 60% of the screen width, minus the header height and the grid margins,
        // is available to the board.
        val screenWidth = if (AppUtils.isLandscape(context)) {
            val headerHeight = context.resources.getDimension(R.dimen.header_height)
            (AppUtils.getScreenWidth() * 0.6f - headerHeight - gridMargins).toInt()
        } else {
            AppUtils.getScreenWidth()
        }
        // Each column loses a letter margin on both sides and the board loses the edge margin on
        // both sides: for width 1080, letter margin 2, edge margin 10 and an 8-letter word, (1080
        // - 10*2*2 - 2*10) / 10 = 102 px per cell.
        val widthWithoutMargins = screenWidth - minColumns * letterMargin * 2 - edgeMargins * 2
        return widthWithoutMargins / minColumns
    }

    fun interface KeyboardViewCallback {
        fun onKeyboardView(keyboardView: KeyboardLetterView)
    }

    fun interface SolutionViewCallback {
        fun onSolutionView(solutionView: SolutionView)
    }
}
