/*
 * Shows one cell of a phrase's solution row in a text view and keeps the char the cell should hold
 * (solutionChar) apart from the char the player last put there (lastTryChar). Call setSolution
 * first: it stores both chars, sizes the cell, and picks a type and a look from the mode and the
 * two chars. Later, revealHint, clearLetter, restoreLetter and setLastTryChar change the shown
 * text or the tried char. The derived flags (isResolved, isWrongLetter, isTouchable,
 * charForLastTry) read the type and the shown text. containsPoint lets a caller hit-test a touch
 * point against the cell's layout bounds.
 */
package com.pribevel.customViews.blocksKeyboard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.pribevel.databinding.SolutionBinding
import com.pribevel.enums.EKeyboardSpecialChar
import com.pribevel.enums.EKeyboardSpecialChar.Companion.isCharWordsSeparator
import com.pribevel.picsquiz.R

class SolutionView(context: Context, attrs: AttributeSet?=null) : ConstraintLayout(context, attrs){

    enum class SolutionType {
        TYPE_SEPARATOR, //Words separator
        TYPE_SPECIAL_CHAR, // Embedded automatically: apostrophe and words separators
        TYPE_LETTER,
        TYPE_HINT
    }

    /**
     * The binding is inflated with no parent; init attaches its root as this layout's only child.
     */
    private val binding = SolutionBinding.inflate(LayoutInflater.from(context))

    var letterPosition = -1 //index of the letter in the phrase
        private set
    /**
     * Stays -1 until setLetterPositionInKeyboardView is called.
     */
    var positionOfKeyboard = -1
        private set
    private var type = SolutionType.TYPE_LETTER
    /**
     * Null only until setSolution runs.
     */
    var lastTryChar: Char? = null //the char that the user tapped on, '@' in case of hint, '#' when empty
        private set
    /**
     * Null until setSolution runs; while it is null, revealHint shows nothing and restoreLetter
     * does nothing.
     */
    var solutionChar: Char? = null
        private set
    /**
     * Combined with the letter type in isTouchable, so disabling touch affects only TYPE_LETTER
     * cells.
     */
    private var touchEnabled = true
    /**
     * Read only by containsPoint to decide whether the hit box is shifted down.
     */
    private var firstRow = false


    /**
     * Reads and writes the text view directly, so it returns whatever was last shown, including a
     * hint char or a separator.
     */
    var letter: String
        get() = binding.tvSolution.text.toString()
        set(letter) {binding.tvSolution.text = letter}
    val position: Int get() = letterPosition
    val textView: TextView get() = binding.tvSolution
    private val hasLetter get() = letter.isNotEmpty()
    private val isSpecialType get() = type != SolutionType.TYPE_LETTER
    /**
     * For a letter cell this is the shown letter, or "#" when the cell is empty. For any other
     * type it is lastTryChar as a string, e.g. "@" after revealHint, or "null" if lastTryChar was
     * never set.
     */
    val charForLastTry: String get() =
        if(isLetterType)
            if(isFilledLetter) letter else "#"
        else lastTryChar.toString()


    /**
     * A case-sensitive string comparison: solutionChar 'A' against shown "a" is not correct.
     */
    private val isCorrectLetter
        get() = isFilledLetter && solutionChar.toString() == letter

    init {
        addView(binding.root)
    }

    /**
     * Gives the cell width by height with only a right margin. The text view gets the same size
     * with an inset on all four sides. Going through super.setLayoutParams replaces any params a
     * parent assigned earlier.
     */
    private fun applySize(width: Int, height: Int) {
        val margin = resources.getDimensionPixelSize(R.dimen.solution_view_margin_horizontal)
        val textViewMargin = resources.getDimensionPixelSize(R.dimen.solution_view_margin)
        var layoutParams = ConstraintLayout.LayoutParams(width, height)
        var textViewParams = ConstraintLayout.LayoutParams(width, height)
        layoutParams.setMargins(0, 0, margin, 0)
        super.setLayoutParams(layoutParams)

        textViewParams.setMargins(
            textViewMargin,
            textViewMargin,
            textViewMargin,
            textViewMargin
        )
        binding.tvSolution.layoutParams = textViewParams
    }

    fun clearLetter(){
        binding.tvSolution.text = ""
        lastTryChar = '#'
    }

    /**
     * True for every non-letter type even when its text is empty; a letter cell needs shown text.
     */
    fun hasContent() = isSpecialType || hasLetter

    /**
     * The type is reset to TYPE_LETTER on every call, so a reused cell does not keep an earlier
     * hint or special type.
     */
    fun setSolution(indexMode: Int, solutionChar: Char, lastTryChar: Char,
                    letterWidth: Int, letterHeight: Int, position: Int, isFirstRow: Boolean): Unit = with(binding){
            type = SolutionType.TYPE_LETTER
            letterPosition = position
            this@SolutionView.lastTryChar = lastTryChar
            this@SolutionView.solutionChar = solutionChar
            this@SolutionView.firstRow = isFirstRow

            // An apostrophe becomes a special char but keeps the regular background and still goes
            // through the when below.
            if(solutionChar == EKeyboardSpecialChar.APOSTROPHE.char)
                type =  SolutionType.TYPE_SPECIAL_CHAR

            applySize(letterWidth, letterHeight)
            this.tvSolution.apply {
                setBackgroundResource(R.drawable.background_letter_solution)

                // The first matching branch wins. For example, mode 2 with solution 'B' and
                // lastTryChar '#' shows 'B' as a letter cell, because the mode check comes before
                // the '#' check.
                when {
                    // mode 2 shows the solution char directly
                    indexMode == 2 && !isCharWordsSeparator(lastTryChar) -> {
                        setTextColor(ContextCompat.getColor(this.context, R.color.board_solution_letter_text_color))
                        text = solutionChar.toString()
                    }

                    // Reached in mode 2 only when lastTryChar is a separator; in any other mode, a
                    // separator solution always lands here.
                    isCharWordsSeparator(solutionChar) -> {
                        type = SolutionType.TYPE_SPECIAL_CHAR
                        text = solutionChar.toString()
                        setTextColor(ContextCompat.getColor(context,R.color.board_solution_separator_letter_text_color))
                        setBackgroundResource(R.drawable.background_letter_solution_special_char)
                    }

                    // revealHint sets the type to TYPE_HINT and the reveal background, so this
                    // cell is no longer a letter.
                    lastTryChar == '@' -> {
                        revealHint()
                    }

                    // Nothing is written here, so the type chosen above stays, and the text view
                    // keeps the text it already had.
                    lastTryChar == '#' || isCharWordsSeparator(lastTryChar) -> { //Wrong tap and space. Empty
                    }

                    else -> {
                        setTextColor(ContextCompat.getColor(context, R.color.board_solution_letter_text_color))
                        text = lastTryChar.toString() //show the tried letter
                    }
                }
            }
        }

    val isEmptyLetter get () = isLetterType && letter.isEmpty()

    val isHint get () = type == SolutionType.TYPE_HINT
    val isLetterType get () = type == SolutionType.TYPE_LETTER
    val isFilledLetter get () = isLetterType && hasLetter
    /**
     * Only letter cells can be unresolved; hints, separators and special chars always count as
     * resolved.
     */
    val isResolved get () =
        when(type){
            SolutionType.TYPE_LETTER-> isCorrectLetter
            SolutionType.TYPE_SEPARATOR -> true
            SolutionType.TYPE_SPECIAL_CHAR -> true
            SolutionType.TYPE_HINT -> true
        }

    /**
     * Also true for an empty letter cell, since isCorrectLetter requires a filled letter.
     */
    val isWrongLetter get () = isLetterType && !isCorrectLetter
    val isTouchable get () = touchEnabled && isLetterType


    override fun generateDefaultLayoutParams() =
        LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)


    fun setEnableForTouch(enable: Boolean) {
        touchEnabled = enable
    }

    /**
     * Compares the point with the cell's layout bounds in its parent's coordinates. Any point with
     * x or y at or below zero is rejected.
     */
    fun containsPoint(x: Float, y: Float): Boolean {
        var top = this.top;
        var bottom = this.bottom
        var left = this.left.toFloat()
        var right = this.right.toFloat();

        if (x <= 0 || y <= 0 ) {
            return false
        }

        // Outside the first row, top and bottom both move down by one cell height plus two
        // margins. Example: top 100, bottom 150, height 50, margin 5 gives a hit box from 160 to
        // 210.
        if(!firstRow) {
            val margin =
                resources.getDimensionPixelOffset(R.dimen.solution_view_left_right_letters_margin)
            bottom += (height + margin * 2)
            top += (height + margin * 2)
        }
        if(x > right || x < left || y > bottom || y < top) {
            return false
        }
        return true
    }

    /**
     * lastTryChar becomes '@' even when solutionChar is null; the type, text and background change
     * only when solutionChar is set.
     */
    fun revealHint(): Unit = with(binding){
        this@SolutionView.lastTryChar = '@'
        val char = this@SolutionView.solutionChar
        char?.let{
            type = SolutionType.TYPE_HINT
            tvSolution.text = char.toString()
            tvSolution.setTextColor(ContextCompat.getColor(tvSolution.context, R.color.board_solution_letter_text_color))
            tvSolution.setBackgroundResource(R.drawable.background_letter_solution_reveal)
        }
    }

    /**
     * Reapplies the background that belongs to the current type, e.g. to undo showPressed.
     */
    fun updateBackground() = with(binding) {
        when(type){
            SolutionType.TYPE_SEPARATOR -> tvSolution.setBackgroundResource(R.drawable.background_letter_solution_special_char)
            SolutionType.TYPE_SPECIAL_CHAR -> tvSolution.setBackgroundResource(R.drawable.background_letter_solution_special_char)
            SolutionType.TYPE_LETTER -> tvSolution.setBackgroundResource(R.drawable.background_letter_solution)
            SolutionType.TYPE_HINT -> tvSolution.setBackgroundResource(R.drawable.background_letter_solution_reveal)
        }
    }

    fun showPressed() {
        binding.tvSolution.setBackgroundResource(R.drawable.background_letter_solution_pressed)
    }

    /**
     * Shows the solution char without changing the type or lastTryChar.
     */
    fun restoreLetter() {
        solutionChar?.let { letter = it.toString() }
    }

    /**
     * Keeps only the first char; an empty string makes the array index throw.
     */
    fun setLastTryChar(tappedChar: String) {
        this.lastTryChar = tappedChar.toCharArray()[0]
    }

    fun setLetterPositionInKeyboardView(position: Int) {
        this.positionOfKeyboard = position
    }

    override fun toString(): String {
        return "SolutionView(letterPosition=$letterPosition, positionOfKeyboard=$positionOfKeyboard, type=$type, lastTryChar=$lastTryChar, solutionChar=$solutionChar, isFirstRow=$firstRow)"
    }
}
