/*
 * Represents one keyboard letter cell whose displayed letter, visibility and type follow from the
 * original and edited characters passed to setup. setup must run before the queries, since it sets
 * the position, characters and vertical bounds they read, while the horizontal bounds come from
 * the view's current layout. The predicates combine type, visibility, edited character and the
 * touch flag to decide whether a cell is a hint, hidden, editable or correct.
 */
package com.pribevel.customViews.blocksKeyboard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.pribevel.databinding.KeyboardLetterBinding
import com.pribevel.picsquiz.R

// In the edited char, '#' marks an empty letter and '@' a hint.
class KeyboardLetterView : FrameLayout {
    private val binding: KeyboardLetterBinding

    var originalChar: Char? = null
        private set

    var editedChar: Char? = null
        private set

    var viewYStart = 0f
        private set
    var viewYEnd = 0f
        private set
    /**
     * Stays -1 until setup assigns the cell's index.
     */
    var position = -1
        private set

    private var type: LetterType = LetterType.TYPE_LETTER

    var enableForTouch: Boolean = true

    enum class LetterType {
        TYPE_LETTER, TYPE_HINT
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        binding = KeyboardLetterBinding.inflate(LayoutInflater.from(context))
        addView(binding.root)
    }

    fun setShown(shown: Boolean) {
        visibility = if (shown) VISIBLE else INVISIBLE
    }

    fun hideAndClear() {
        setShown(false)
        editedChar = '#'
    }

    fun setup(
        size: Int,
        hideView: Boolean,
        xy: Int,
        original: Char,
        edited: Char,
        xStart: Float,
        xEnd: Float,
        yStart: Float,
        yEnd: Float
    ) {
        this.position = xy
        this.originalChar = original
        this.editedChar = edited
        this.viewYStart = yStart
        this.viewYEnd = yEnd

        val margin =
            resources.getDimensionPixelSize(R.dimen.keyboard_view_margin)
        val flp = LayoutParams(size, size)
        flp.setMargins(margin, margin, margin, margin)
        layoutParams = flp

        // A view hidden this way keeps its previous type, and its text is left unchanged.
        if (hideView) {
            setVisibility(INVISIBLE)
        } else {
            type = LetterType.TYPE_LETTER

            when (edited) {
                '#' -> {
                    // Empty and hint cells are hidden but still hold the original letter as text,
                    // so letter returns it.
                    setVisibility(INVISIBLE)
                    binding.letterText.text = original.toString()
                }

                '@' -> {
                    setVisibility(INVISIBLE)
                    binding.letterText.text = original.toString()
                    type = LetterType.TYPE_HINT
                }

                else -> {
                    binding.letterText.text = edited.toString()
                }
            }
        }
    }

    fun matchesSolution(solutionChar: String): Boolean {
        return originalChar.toString() == solutionChar
    }

    val isHint: Boolean
        get() = type == LetterType.TYPE_HINT

    val isVisibleLetter: Boolean
        get() = visibility == VISIBLE && type == LetterType.TYPE_LETTER

    val isLetter: Boolean
        get() = type == LetterType.TYPE_LETTER

    fun isCorrectLetter(solutionChar: String): Boolean {
        // Differs from isCorrectAnswer only in also requiring enableForTouch.
        return isLetter && matchesSolution(solutionChar) && canBeEdited()
    }

    fun canBeEdited(): Boolean {
        return editedChar != '@' && editedChar != '#' && enableForTouch
    }

    fun isCorrectAnswer(solutionChar: String): Boolean {
        return isLetter && matchesSolution(solutionChar) && editedChar != '@' && editedChar != '#'
    }

    val editedRandomChar: Char
        get() {
            // The checks run in this order, so an invisible letter-type cell reports '#' even if
            // its edited character is a real letter, and a hint reports '@' whatever its
            // visibility.
            return if (this.isHiddenLetter) '#'
            else if (this.isHint) '@'
            else if (originalChar != null) originalChar!!
            else '#'
        }

    val isHiddenLetter: Boolean
        get() = visibility != VISIBLE && type == LetterType.TYPE_LETTER

    val letter: String
        get() = binding.letterText.text.toString()

    fun containsPoint(x: Float, y: Float): Boolean {
        // Any coordinate at or below zero is treated as unset, so a cell whose left edge is at 0
        // never matches a touch.
        if ((x <= 0 || y <= 0 || viewXStart <= 0 || viewXEnd <= 0 || viewYStart <= 0 || viewYEnd <= 0)) return false
        // Both edges are inclusive: with bounds 10..60 by 100..150, the point (60, 100) is inside.
        return x <= viewXEnd && viewXStart <= x && y <= viewYEnd && viewYStart <= y
    }

    val viewXStart: Float get() {
        return left.toFloat()
    }

    val viewXEnd: Float get() {
        return right.toFloat()
    }

    val letterPosition: Int get() {
        return position
    }

    fun restoreOriginal() {
        // Sets neither visibility nor type, so a cell hidden by hideAndClear stays hidden after
        // this.
        this.editedChar = originalChar
    }

    fun setRandomBackground() {
        binding.letterText.setBackgroundResource(R.drawable.background_letter_random)
    }

    fun setHint() {
        // Changes the type and edited character but not the visibility, so the cell stays as shown
        // until setShown is called.
        type = LetterType.TYPE_HINT
        editedChar = '@'
    }

    fun setRandomPressedBackground() {
        binding.letterText.setBackgroundResource(R.drawable.background_letter_random_pressed)
    }
}
