/*
 * Runs a word-puzzle board: a two-row keyboard of letter tiles at the bottom and an answer board
 * of cells above it, with a clear button between them, all placed through ConstraintSet. Taps come
 * through one touch listener per container, which finds the touched child and calls
 * onKeyboardViewTap or onSolutionViewTap. Those methods move a letter between a tile and a cell,
 * then rewrite question.editedRandomLetters ('#' marks a tile whose letter is on the board, '@' a
 * hint) and question.lastTry from the views. The hint methods removeUnnecessaryLetters,
 * revealLetterHint and revealAnswer reuse the same paths, and checkBoardComplete reports to the
 * listener. soundManager and dataSyncManager must be assigned and initialize called before
 * anything else; runAfterPreDraw comes after initialize.
 */
package com.pribevel.customViews.blocksKeyboard

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.doOnPreDraw
import com.pribevel.customClasses.GestureTouchListener
import com.pribevel.customViews.blocksKeyboard.BlockLayoutHelper.computeBoardCellSize
import com.pribevel.customViews.blocksKeyboard.BlockLayoutHelper.findEditableSolutionView
import com.pribevel.customViews.blocksKeyboard.BlockLayoutHelper.findKeyboardViewByPosition
import com.pribevel.customViews.blocksKeyboard.BlockLayoutHelper.findSolutionViewByPosition
import com.pribevel.customViews.blocksKeyboard.BlockLayoutHelper.forEachKeyboardView
import com.pribevel.customViews.blocksKeyboard.BlockLayoutHelper.forEachSolutionView
import com.pribevel.customViews.blocksKeyboard.BlockLayoutHelper.getLetterTextSize
import com.pribevel.customViews.blocksKeyboard.BlockLayoutHelper.getSolutionViews
import com.pribevel.db.models.QuestionModel
import com.pribevel.enums.EKeyboardSpecialChar
import com.pribevel.enums.getLocalLettersArrayResForDbType
import com.pribevel.helpers.LocaleHelper
import com.pribevel.picsquiz.R
import com.pribevel.sync.DataSyncManager
import com.pribevel.sync.SoundManager
import com.pribevel.utils.AnimationHelper
import com.pribevel.utils.AppLogger
import com.pribevel.utils.AppUtils
import com.pribevel.utils.QuizTextUtils
import com.pribevel.utils.extensions.playAnimationResource
import com.pribevel.utils.access.AccessManager
import java.util.Random

/**
 * Board state lives both in the child views and in the question's string fields. After each move
 * the strings are rebuilt from the views, so the two stay index-aligned with tile positions and
 * cell positions.
 */
class BlocksKeyboardLayout(
    context: Context,
    attrs: AttributeSet?
) : BaseBlocksKeyboardLayout(context, attrs) {

    /**
     * Set only by initialize; every other method and both touch listeners read it.
     */
    private lateinit var question: QuestionModel
    private lateinit var listener: BlocksKeyboardListener
    /**
     * Passed unchanged to every computeBoardCellSize call when the answer cells are sized.
     */
    private var maxBlockSize: Int = 0
    /**
     * When true, the clear button stays hidden, the finger moves after each tap and only the
     * pointed tile accepts touches; it is also handed to initRandomLetters.
     */
    private var isTutorialEnabled: Boolean = false

    /**
     * Integer half of the letter count, set by calculateBlockSize before the keyboard rows are
     * built; 14 letters give 7 per row.
     */
    private var lettersPerRow: Int = 0
    /**
     * Pixel side of a keyboard tile; the tutorial finger is sized from it and shifted by 20% of
     * it.
     */
    private var blockSize: Int = 0

    private lateinit var keyboardLayout: LinearLayout
    private lateinit var solutionBoardLayout: LinearLayout
    private lateinit var clearBoardLayout: ClearBoardView

    lateinit var soundManager: SoundManager

    lateinit var dataSyncManager: DataSyncManager

    /**
     * letterPosition of the tile the finger points at, or -1 when no tile fits the first empty
     * cell.
     */
    private var tutorialFingerIndex: Int = 0
    private var tutorialContainerLayout: RelativeLayout? = null
    private var tutorialFingerView: ImageView? = null
    /**
     * Remembered from DOWN/MOVE until UP, when it is compared with the lift point and then
     * cleared.
     */
    private var selectedSolutionView: SolutionView? = null
    private var selectedKeyboardView: KeyboardLetterView? = null

    /**
     * Every child is rebuilt here. Views are added before each ConstraintSet clone because clone
     * copies only the children that are already present. Each of the three sets starts from the
     * constraints the previous one applied.
     */
    private fun setupLayouts() {
        // Also drops any earlier tutorial container, so a repeated call does not duplicate
        // children.
        removeAllViews()
        // Right-to-left only when the locale code is RTL and question.language equals 1.
        layoutDirection = getLayoutDirectionByLocal()
        // Both clip flags are off so tile animations and the finger can draw beyond their parents'
        // bounds.
        clipToPadding = false
        clipChildren = false
        // createKeyboardLayout runs first and sets blockSize and lettersPerRow. The ids are needed
        // because ConstraintSet connects views by id.
        keyboardLayout = createKeyboardLayout().also {
            it.id = R.id.keyboard_layout
            it.setOnTouchListener(KeyboardTouchListener())
        }
        solutionBoardLayout = createSolutionLayout().also {
            it.id = R.id.solution_layout
            it.setOnTouchListener(SolutionTouchListener())
        }
        clearBoardLayout = ClearBoardView(context).also {
            it.id = R.id.clear_all_layout
        }

        addView(solutionBoardLayout)
        addView(keyboardLayout)
        addView(clearBoardLayout)

        // Left and right pins on a wrap-content view center the keyboard horizontally at the
        // bottom of the parent.
        ConstraintSet().run {
            clone(this@BlocksKeyboardLayout)
            connect(keyboardLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
            connect(keyboardLayout.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0)
            connect(keyboardLayout.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0)
            applyTo(this@BlocksKeyboardLayout)
        }

        // Pinned between the parent top and the keyboard top, the wrap-content board is centered
        // in the space above the keyboard.
        ConstraintSet().run {
            clone(this@BlocksKeyboardLayout)
            connect(solutionBoardLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
            connect(solutionBoardLayout.id, ConstraintSet.BOTTOM, keyboardLayout.id, ConstraintSet.TOP, 0)
            connect(solutionBoardLayout.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0)
            connect(solutionBoardLayout.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0)
            applyTo(this@BlocksKeyboardLayout)
        }
        val clearLayoutMargin = resources.getDimensionPixelSize(R.dimen.clear_board_layout_margin)

        ConstraintSet().run {
            clone(this@BlocksKeyboardLayout)
            // The clear button sits one margin above the keyboard and one margin in from the right
            // edge.
            connect(clearBoardLayout.id, ConstraintSet.BOTTOM, keyboardLayout.id, ConstraintSet.TOP, clearLayoutMargin)
            connect(clearBoardLayout.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, clearLayoutMargin)
            applyTo(this@BlocksKeyboardLayout)
        }
    }

    // region create Views

    private fun saveEditedKeyboardLetters() {
        // Writes one char per tile in traversal order: editedChar for hint tiles and originalChar
        // for the rest. Any '#' for a letter on the board therefore becomes its original letter
        // again. Callers clear or reset the board before relying on this.
        val sb = StringBuilder()
        forEachKeyboardView(keyboardLayout) { keyboardView ->
            val originalLetter = keyboardView.originalChar
            val editedLetter = keyboardView.editedChar
            if (keyboardView.isHint) sb.append(editedLetter)
            else {
                sb.append(originalLetter)
            }
        }
        question.editedRandomLetters = sb.toString()
    }

    /**
     * The width is split into equal columns with one margin per column. With a 1080 px portrait
     * width, a 10 px margin and 14 letters: (1080 - 140) / 7 = 134 px, then capped by the height
     * rule below.
     */
    private fun calculateBlockSize(): Int {
        val letters = question.editedRandomLetters
        val numberOfLetters: Int = letters.length
        // Get available screen dimensions
        val screenWidth: Int =
            if (AppUtils.isLandscape(context)) AppUtils.getScreenWidth() / 2 else AppUtils.getScreenWidth()
        // An odd count rounds down; 13 letters give 6 per row.
        lettersPerRow = numberOfLetters / 2
        var minWidth = 0

        val marginH = resources.getDimensionPixelSize(R.dimen.keyboard_view_margin)
        // Calculate minimum size for a block
        when (numberOfLetters) {
            // 8 and 12 letters both divide the width into 6 columns, so 8 letters get the same
            // tile size as 12.
            12, 8 -> {
                minWidth = (screenWidth - marginH * 12) / 6
            }

            14 -> {
                minWidth = (screenWidth - marginH * 14) / 7
            }

            16 -> {
                minWidth = (screenWidth - marginH * 16) / 8
            }

            else -> {
                // Every other count, including 10 and 18, uses 9 columns.
                minWidth = (screenWidth - marginH * 18) / 9
            }
        }

        // In portrait the key is at most 7.5% of the screen height. With a 2000 px height that
        // cap is 150 px, so the 164 px from the example becomes 150 px.
        if (!AppUtils.isLandscape(context)) {
            val maxHeight = (AppUtils.getScreenHeight() * 0.075f).toInt()

            return minWidth.coerceAtMost(maxHeight)
        }

        return minWidth
    }

    /**
     * Builds a vertical container with two horizontal rows of lettersPerRow tiles each. Every tile
     * gets its position and the pixel rectangle it should occupy inside the keyboard container.
     * That rectangle is read back later through viewXStart and viewYStart to place the tutorial
     * finger.
     */
    private fun createKeyboardLayout(): LinearLayout {
        blockSize = calculateBlockSize()
        val margin = resources.getDimensionPixelSize(R.dimen.keyboard_view_margin)
        val keyboardLayoutNew = LinearLayout(context).apply {
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.VERTICAL
            clipToPadding = false
            clipChildren = false
        }
        val originalLetters = question.originalRandomLetters
        val editedLetters = question.editedRandomLetters
        var letterPosition: Int
        // Exactly two rows; tiles beyond 2 * lettersPerRow are never created.
        for (i in 0..1) {

            val layout = LinearLayout(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                }
                orientation = LinearLayout.HORIZONTAL
                clipToPadding = false
                clipChildren = false
            }

            // viewXStart runs across one row and starts again at 0 for the next row.
            var viewXStart = 0f
            var viewXEnd = 0f
            val viewYStart: Float
            val viewYEnd: Float
            // The else formula also gives the i == 0 values. With blockSize 134 and margin 10, row
            // 0 spans 10..144 and row 1 spans 154..288.
            if (i == 0) {
                viewYStart = margin.toFloat()
                viewYEnd = (blockSize + margin).toFloat()
            } else {
                viewYStart = (i * blockSize + margin * (i + 1)).toFloat()
                viewYEnd = (i + 1) * blockSize.toFloat() + margin * (i + 1)
            }
            // one row holds half of the keyboard letters
            for (j in 0..<lettersPerRow) {
                // Tiles are numbered row-major: with 7 per row, the second row holds positions
                // 7..13.
                letterPosition = i * (lettersPerRow) + j
                val keyboardView = KeyboardLetterView(context)
                keyboardView.run {
                    // Every tile is preceded by one margin, so tile j starts at j * (blockSize +
                    // margin) + margin. With blockSize 134 and margin 10, tile 2 spans 298..432.
                    viewXStart += margin
                    viewXEnd = viewXStart + blockSize

                    val lPosition = letterPosition
                    // Both letter strings are indexed by the same position, so each must hold at
                    // least 2 * lettersPerRow characters.
                    val charOriginalLetter = originalLetters[letterPosition]
                    val charEditedLetter = editedLetters[letterPosition]

                    setup(
                        blockSize, question.isQuestionSolved,
                        lPosition, charOriginalLetter,
                        charEditedLetter, viewXStart,
                        viewXEnd, viewYStart, viewYEnd
                    )
                    layout.addView(this)
                    viewXStart += blockSize.toFloat()
                }
            }
            keyboardLayoutNew.addView(layout)
        }
        return keyboardLayoutNew
    }

    /**
     * Splits the answer into chunks that end just after a separator (space, &, -, :, ., Japanese
     * middle point); the separator stays in its chunk. Chunks fill the first row while they fit.
     * Once any chunk lands in the second row, all later chunks go there as well. Cells are created
     * only when the last answer character is reached.
     */
    private fun createSolutionLayout(): LinearLayout {
        var layoutFirstRow: LinearLayout
        var layoutSecondRow: LinearLayout

        // Running index over the whole answer, used as the cell position and as the index into
        // question.lastTry, so lastTry must be at least as long as the answer.
        var keepListIndex = 0

        val solutionLayout: LinearLayout =
            LinearLayout(context).apply {
                layoutParams = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                orientation = LinearLayout.VERTICAL
            }.also {
                layoutFirstRow = LinearLayout(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.CENTER
                    }
                }
                layoutSecondRow = LinearLayout(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.CENTER
                    }
                }

            }

        // Cell size used whenever neither row holds more than 10 characters.
        val normalBlockSize10 = computeBoardCellSize(context, 10, maxBlockSize)
        val answer = getAnswerSolution()
        // Its result serves only as the row capacity passed to canAddToRow.
        val maxLettersPerRow = getLetterTextSize(getAnswerSolution())

        val numberOfLettersInAnswer = answer.length

        var currentRow: String
        val list = ArrayList<SolutionBlock>()

        val firstRow = ArrayList<String>()
        val secondRow = ArrayList<String>()
        var str = StringBuilder()
        // split the answer to blocks and separate to two rows
        for ((index, charItem) in answer.toCharArray().withIndex()) {
            // if the last character of the answer then add it to str and the str to currentRow
            if (index == numberOfLettersInAnswer - 1) {
                // The final chunk is closed here even without a trailing separator. For "ICE AGE"
                // with a capacity of 5, "ICE " (4) fills the first row, and "AGE" (3) would make
                // 7, so it goes to the second row.
                str.append(charItem)
                currentRow = str.toString()
                // if the first row has free space then add currentRow to the first row,
                // else add currentRow to the second row
                if (canAddToRow(str, firstRow, secondRow, maxLettersPerRow)) {
                    firstRow.add(currentRow)
                } else {
                    secondRow.add(currentRow)
                }
                // renew str
                str = StringBuilder()

                // Sizes count separators too, since they are characters of the chunks.
                val firstRowSize = countLetters(firstRow)
                val secondRowSize = countLetters(secondRow)

                // The longer row decides the size for both rows. For rows of 12 and 7 the size for
                // 12 is used. When the rows are equal and over 10, the else branch uses the second
                // row's equal count.
                val blockSize = when {
                    firstRowSize <= 10 && secondRowSize <= 10 -> normalBlockSize10
                    firstRowSize > secondRowSize -> computeBoardCellSize(
                        context,
                        firstRowSize, maxBlockSize
                    )
                    else -> computeBoardCellSize(
                        context,
                        secondRowSize,
                        maxBlockSize
                    )
                }

                // add the solution blocks to the list
                keepListIndex = 0
                firstRow.forEachIndexed { keepRowIndex, firstRowSolution ->
                    val first = firstRowSolution.toCharArray()
                    first.forEachIndexed { keepRowIndex2, c ->
                        val isLastItemOfRow = secondRow.isNotEmpty() &&
                                keepRowIndex == firstRow.size - 1 &&
                                keepRowIndex2 == first.size - 1 &&
                                c == EKeyboardSpecialChar.SPACE.char

                        // When a second row exists, the space that ends the first row gets width 0
                        // and therefore height 0, so the line break takes no room. In "ICE AGE"
                        // that is the space after "ICE".
                        val block = SolutionBlock(
                            c, isFirstRow = true,
                            question.lastTry[keepListIndex],
                            if (isLastItemOfRow) 0 else blockSize, 0, keepListIndex++,
                        )
                        list.add(block)
                    }
                }

                // The second-row loop keeps counting keepListIndex where the first-row loop
                // stopped.
                secondRow.forEach { secondRowSolution ->
                    val second = secondRowSolution.toCharArray()
                    second.forEach { c ->
                        val solutionBlock =
                            SolutionBlock(
                                c, isFirstRow = false,
                                question.lastTry[keepListIndex], blockSize, 0, keepListIndex++
                            )
                        list.add(solutionBlock)
                    }
                }

            } else if (charItem == EKeyboardSpecialChar.SPACE.char ||
                charItem == EKeyboardSpecialChar.AMPERSAND.char ||
                charItem == EKeyboardSpecialChar.HYPHEN_MINUS.char ||
                charItem == EKeyboardSpecialChar.COLON.char ||
                charItem == EKeyboardSpecialChar.DOT.char ||
                charItem == EKeyboardSpecialChar.JAPANESE_MIDDLE_POINT.char
            ) {

                // A separator closes the current chunk, which joins the first row if canAddToRow
                // allows and the second row otherwise.
                str.append(charItem)

                currentRow = str.toString()
                if (canAddToRow(str, firstRow, secondRow, maxLettersPerRow)) {
                    firstRow.add(currentRow)
                } else secondRow.add(currentRow)
                str = StringBuilder()
            } else str.append(charItem)
        }

        // change the width and height of all the solutions blocks
        for (item in list) {
            // Cells are 10% taller than wide, and an apostrophe is half width at full height. A
            // 100 px cell becomes 100x110, and an apostrophe 50x110.
            var viewHeight = (item.viewWidth * 1.1f).toInt()
            var viewWidth = item.viewWidth

            if (item.char == EKeyboardSpecialChar.APOSTROPHE.char) {
                viewWidth /= 2
            }
            item.viewHeight = viewHeight
            item.viewWidth = viewWidth
        }
        // Cells are added to their rows in answer order, which is also the order of their
        // positions.
        for (item in list) {
            if (item.isFirstRow) layoutFirstRow.addView(createSolutionView(item))
            else layoutSecondRow.addView(createSolutionView(item))
        }

        // A single row is centered. Two rows are pushed toward each other around the spacer from
        // getRowsSpaceAsView.
        if (secondRow.isEmpty()) {
            layoutFirstRow.gravity = Gravity.CENTER
            solutionLayout.addView(layoutFirstRow)
        } else {
            layoutFirstRow.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            layoutSecondRow.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            solutionLayout.addView(layoutFirstRow)
            solutionLayout.addView(getRowsSpaceAsView())
            solutionLayout.addView(layoutSecondRow)
        }
        return solutionLayout
    }

    /**
     * Hands the block's size and position to the new cell, together with question.status and the
     * cell's saved lastTry character.
     */
    private fun createSolutionView(block: SolutionBlock): SolutionView {
        val solutionView = SolutionView(context)
        solutionView.setSolution(
            question.status,
            block.char,
            block.lastTryChar,
            block.viewWidth,
            block.viewHeight,
            block.letterPosition,
            block.isFirstRow
        )
        return solutionView
    }

    /**
     * Width and height are mutable because createSolutionLayout sets them in a second pass after
     * every block exists; height starts at 0.
     */
    data class SolutionBlock(

        val char: Char,
        val isFirstRow: Boolean,
        val lastTryChar: Char,
        var viewWidth: Int,
        var viewHeight: Int,
        val letterPosition: Int

    )

    // endregion create Views

    // region helper functions

    private fun onKeyboardViewTap(keyboardView: KeyboardLetterView, tempPosition: Int): Boolean {

        /**
         * A tempPosition of 0 or more comes only from revealLetterHint and places a hint; user
         * taps pass -1. Once every cell has content, a user tap does nothing but still counts as
         * handled.
         */
        val isHint = tempPosition >= 0
        if (isSolutionFilled() && !isHint) return true

        try {
            if (isHint) {

                // A hint tile is hidden and marked as a hint, and its slot in editedRandomLetters
                // becomes '@'. The target cell was already revealed by the caller.
                keyboardView.setShown(false)
                keyboardView.setHint()

                question.editedRandomLetters =
                    QuizTextUtils.replaceCharAt(question.editedRandomLetters, '@', tempPosition)

                // check if the Clear Board Button is needed
                setClearBoardButtonVisibility(hasPendingEdits())

                // In tutorial mode the finger moves on, as after a typed letter.
                maybeShowTutorial()

                checkBoardComplete(isHint)

            } else {

                // User tap path: the tile is hidden and its slot in editedRandomLetters becomes
                // '#'. For example, "ABCDEF" at position 2 becomes "AB#DEF".
                soundManager.playSound("click")

                keyboardView.hideAndClear()

                // The '#' keeps the tile's index, so onSolutionViewTap can later find which tile a
                // cell's letter came from.
                question.editedRandomLetters =
                    StringBuilder().append(question.editedRandomLetters.substring(0, keyboardView.position))
                        .append('#')
                        .append(question.editedRandomLetters.substring(keyboardView.position + 1))
                        .toString()

                val letter = keyboardView.letter

                // The letter goes to the cell returned by findEditableSolutionView; when it
                // returns null, the safe calls skip the placement.
                val firstAvailableSolutionView =
                    findEditableSolutionView(solutionBoardLayout)
                firstAvailableSolutionView?.letter = letter
                firstAvailableSolutionView?.setLetterPositionInKeyboardView(keyboardView.position)
                firstAvailableSolutionView?.setLastTryChar(letter)

                // lastTry is rebuilt from every cell in board order rather than patched at one
                // index.
                val sb = StringBuilder()
                forEachSolutionView(solutionBoardLayout) { solutionView ->
                    sb.append(solutionView.charForLastTry)
                }
                question.lastTry = sb.toString()

                // check if the Clear Board Button is needed
                setClearBoardButtonVisibility(true)

                maybeShowTutorial()

                // isHint is false here, so a full but wrong board fires onSolutionFilled.
                checkBoardComplete(isHint)
            }
        } catch (e: Exception) {
            // Any exception is only logged, and the tap still reports as handled.
            AppLogger.logDebug(
                BlocksKeyboardLayout::class.java.simpleName + "-> doOnKeyboardViewTap: question: " +
                        question
            )
        }
        return true
    }

    /**
     * Moves the finger to the tile for the new first empty cell after each tap.
     */
    private fun maybeShowTutorial() {
        if (isTutorialEnabled) {
            tutorialFingerIndex = getRandomTutorialFingerIndex()
            positionTutorialFinger()
        }
    }

    /**
     * Sends a cell's letter back to its source tile. A hint call may also clear a cell that holds
     * no typed letter. User taps play a sound and animate the returning tile; hint calls do
     * neither.
     */
    private fun onSolutionViewTap(solutionView: SolutionView, isHint: Boolean) {

        // only a hint or a filled letter can be returned to the keyboard
        if (isHint || solutionView.isFilledLetter) {

            // Only user taps play the sound.
            if (!isHint) soundManager.playSound("click")

            val lastTryCharAt = solutionView.lastTryChar
            val solutionViewPosition = solutionView.position
            var positionOfKeyboard = solutionView.positionOfKeyboard

            // Without a recorded source tile, the first '#' slot whose original letter equals the
            // cell's letter is used. Each checked '#' is turned into '?' in a local copy, so
            // indexOf moves on to the next one. With edited "A#C#", original "ABCB" and letter
            // "D", both slots fail and the position stays -1.
            if (positionOfKeyboard == -1) {
                val char = solutionView.letter
                var currentEdited = question.editedRandomLetters
                var hashIndex = currentEdited.indexOf('#')
                // The loop ends when a match is found or no '#' is left.
                while (hashIndex != -1) {
                    val originalChar = question.originalRandomLetters[hashIndex]
                    if (originalChar.toString() == char) {
                        positionOfKeyboard = hashIndex
                        break
                    }
                    // Move `#` temporarily to skip it in next search
                    currentEdited = currentEdited.substring(0, hashIndex) + "?" +
                            currentEdited.substring(hashIndex + 1)
                    // The loop edits only currentEdited; question.editedRandomLetters stays
                    // unchanged.
                    hashIndex = currentEdited.indexOf('#')
                }

            }

            // When no source tile is found, only the cell is cleared below.
            if (positionOfKeyboard >= 0) {

                val keyboardView =
                    findKeyboardViewByPosition(positionOfKeyboard, keyboardLayout)

                if (keyboardView != null) {

                    // The cleared cell becomes '#' in lastTry, and every other cell keeps its
                    // charForLastTry.
                    val sb = StringBuilder()
                    forEachSolutionView(solutionBoardLayout) { solutionV ->
                        if (solutionV.position == solutionViewPosition) sb.append('#')
                        else sb.append(solutionV.charForLastTry)
                    }
                    question.lastTry = sb.toString()

                    // restore the original letter of the keyboard view in question.editedRandomLetters
                    val sb1 = StringBuilder()
                    // The returning tile writes its original letter, and every other tile writes
                    // editedRandomChar, so its '#' disappears while other markers stay.
                    forEachKeyboardView(keyboardLayout) { keyboard ->
                        val charAtPosition = keyboard.originalChar
                        if (positionOfKeyboard == keyboard.position) sb1.append(charAtPosition)
                        else sb1.append(keyboard.editedRandomChar)
                    }
                    question.editedRandomLetters = sb1.toString()

                    // Hint calls return the tile without animation.
                    if (!isHint) {
                        AnimationHelper.playRandomLetterAnimation(keyboardView, context)
                    }

                    // The tile gets its original letter back and is shown again.
                    keyboardView.restoreOriginal()
                    keyboardView.visibility = VISIBLE
                }
            }

            // The cell is cleared even when no source tile was found.
            solutionView.clearLetter()

            // check if the Clear Board Button is needed
            setClearBoardButtonVisibility(hasPendingEdits())
        }
    }

    /**
     * Runs from the clear button callback: a sound, the button hidden, then an animated reset.
     */
    private fun clearAllLetters() {

        soundManager.playSound("clearLetters")
        setClearBoardButtonVisibility(false)
        refreshBoardState(animateChanges = true)
    }

    /**
     * Spacer between two answer rows, twice the letter margin in height.
     */
    private fun getRowsSpaceAsView(): View {
        val rowsSpace =
            resources.getDimensionPixelOffset(R.dimen.solution_view_left_right_letters_margin) * 2

        val view = View(context).apply {
            layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowsSpace)
        }
        return view
    }

    /**
     * Only cells whose isWrongLetter is true can take a hint, and one is picked uniformly. It
     * returns null when none remains, which ends revealLetterHint.
     */
    private fun getRandomAvailableForHintSolutionView(): SolutionView? {
        val filteredSolutionViews = ArrayList<SolutionView>()

        forEachSolutionView(solutionBoardLayout) { solutionView ->
            if (solutionView.isWrongLetter) {
                filteredSolutionViews.add(solutionView)
            }
        }

        return if (filteredSolutionViews.isEmpty()) null
        else filteredSolutionViews[Random().nextInt(filteredSolutionViews.size)]
    }

    /**
     * Picks no random tile. It targets the first '#' in lastTry, the first empty cell, and returns
     * the letterPosition of the first tile in traversal order whose isCorrectAnswer matches that
     * cell's solutionChar. It returns -1 when no cell or tile fits.
     */
    private fun getRandomTutorialFingerIndex(): Int {
        val position = question.lastTry.indexOf('#')

        val solutionView = findSolutionViewByPosition(position, solutionBoardLayout)
        var correctKeyboardIndex = -1

        solutionView?.let { solutionV ->

            forEachKeyboardView(keyboardLayout) { keyboardView ->

                if (keyboardView.isCorrectAnswer(solutionV.solutionChar.toString())) {
                    // Later matches cannot replace the first one.
                    if (correctKeyboardIndex == -1) {
                        correctKeyboardIndex = (keyboardView.letterPosition)
                    }
                }
            }
        }
        // A -1 result matches no tile in positionTutorialFinger, so every tile is disabled.
        return correctKeyboardIndex
    }

    /**
     * Adds the tutorial finger over the keyboard and positions it
     * once its layout has been calculated
     */

    private fun showTutorialFinger() {
        if (isTutorialEnabled) {
            // The tutorial starts from an empty board, without animation.
            refreshBoardState(animateChanges = false)

            // The finger is 20% larger than a tile.
            tutorialFingerView = ImageView(context).apply {
                val w = (blockSize * 1.2f).toInt()
                layoutParams = RelativeLayout.LayoutParams(w, w)

                id = R.id.tutorial_finger_iv

                setImageResource(R.drawable.ic_finger)
                rotation = -20f
            }

            // A 0 size with all four edges constrained makes the container match the keyboard's
            // bounds. The finger's x and y are then in the same coordinates as the tile
            // rectangles.
            tutorialContainerLayout = RelativeLayout(context).apply {
                layoutParams = ConstraintLayout.LayoutParams(0, 0)
                id = R.id.tutorial_finger_container_layout
                addView(tutorialFingerView)
            }
            tutorialContainerLayout?.let { v ->
                addView(v)

                // Clone runs after the container is added, so the new constraints apply to it.
                ConstraintSet().run {
                    clone(this@BlocksKeyboardLayout)

                    connect(
                        R.id.tutorial_finger_container_layout, ConstraintSet.TOP,
                        keyboardLayout.id, ConstraintSet.TOP, 0
                    )
                    connect(
                        R.id.tutorial_finger_container_layout,
                        ConstraintSet.BOTTOM,
                        keyboardLayout.id,
                        ConstraintSet.BOTTOM,
                        0
                    )
                    connect(
                        R.id.tutorial_finger_container_layout, ConstraintSet.START,
                        keyboardLayout.id, ConstraintSet.START, 0
                    )
                    connect(
                        R.id.tutorial_finger_container_layout, ConstraintSet.END,
                        keyboardLayout.id, ConstraintSet.END, 0
                    )

                    applyTo(this@BlocksKeyboardLayout)
                }
            }

            // The target must be known before positionTutorialFinger reads it.
            tutorialFingerIndex = getRandomTutorialFingerIndex()

            // Placement is delayed until layout so the finger's own size and position are settled
            // before x and y are set.
            tutorialFingerView?.let { i ->
                // If the view is already laid out and layout is up-to-date, call directly
                if (i.isLaidOut && !i.isLayoutRequested) positionTutorialFinger()
                else {
                    // Otherwise wait for upcoming layout pass
                    i.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            view: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            // Remove listener so it's called once per add
                            view.removeOnLayoutChangeListener(this)
                            // The listener removes itself first, so later layout passes do not
                            // move the finger again.
                            positionTutorialFinger()
                        }
                    })
                }
            }
        }
    }

    /**
     * Puts the finger over the target tile, shifted 20% of a tile right and down. The last tile of
     * the first row is not shifted right, and second-row tiles are not shifted down. Only the
     * target tile stays touchable, and every cell is disabled. With 14 letters and blockSize 100,
     * tile 6 gets (x, y+20), tile 9 gets (x+20, y) and tile 2 gets (x+20, y+20).
     */
    private fun positionTutorialFinger() {
        // With 14 letters, lastCellPos is 6 and layoutVisLettersPer is 7.
        val lastCellPos = (question.originalRandomLetters.length - 1) / 2
        val layoutVisLettersPer = question.originalRandomLetters.length / 2

        forEachKeyboardView(keyboardLayout) { keyboardView ->
            if (keyboardView.letterPosition == tutorialFingerIndex) {
                // Every other tile is disabled, so the user can tap only the tile the finger
                // shows.
                keyboardView.enableForTouch = true
                tutorialFingerView?.let {
                    val viewXStart: Float
                    val viewYStart: Float
                    // The first branch applies only when (n-1)/2 >= n/2, which holds for an odd
                    // letter count n; 13 letters give 6 for both.
                    when {
                        keyboardView.letterPosition == lastCellPos &&
                                keyboardView.letterPosition >= layoutVisLettersPer -> {
                            viewXStart =
                                keyboardView.viewXStart
                            viewYStart =
                                keyboardView.viewYStart
                        }

                        keyboardView.letterPosition == lastCellPos -> {
                            viewXStart =
                                keyboardView.viewXStart
                            viewYStart =
                                keyboardView.viewYStart + blockSize * 0.2f
                        }

                        keyboardView.letterPosition >= layoutVisLettersPer -> {
                            viewXStart =
                                keyboardView.viewXStart + blockSize * 0.2f
                            viewYStart =
                                keyboardView.viewYStart
                        }

                        else -> {
                            viewXStart =
                                keyboardView.viewXStart + blockSize * 0.2f
                            viewYStart =
                                keyboardView.viewYStart + blockSize * 0.2f
                        }
                    }
                    // Written as view x and y inside the tutorial container, which matches the
                    // keyboard's bounds.
                    it.x = viewXStart
                    it.y = viewYStart

                    it.playAnimationResource(R.anim.tutorial_finger_animation)
                }
            } else {
                keyboardView.enableForTouch = false
            }
        }

        // Cells stay disabled during the tutorial, so placed letters cannot be taken back.
        forEachSolutionView(solutionBoardLayout) { solutionView ->
            solutionView.setEnableForTouch(false)
        }
    }

    /**
     * Shows the Clear Board Button, never while the tutorial is enabled.
     */
    private fun setClearBoardButtonVisibility(isVisible: Boolean) {

        clearBoardLayout.visibility =
            if (isVisible && !isTutorialEnabled) VISIBLE else GONE
    }

    /**
     * Initial visibility comes from question.isRandomLetterSelected; afterwards only the tap,
     * clear and hint methods change it.
     */
    private fun setupClearButton() {

        setClearBoardButtonVisibility(question.isRandomLetterSelected)

        clearBoardLayout.setClearCallback {
            clearAllLetters()
        }
    }

    // endregion helper functions

    private fun ensureLastTry() {
        // verify that lastTry not empty
        if (question.lastTry.isEmpty()) question.initLastTry()
    }

    /**
     * Random letters are generated only when none are stored, so a saved board keeps its letters.
     * The letter set is chosen by the current db type code, which needs dataSyncManager.
     */
    private fun initQuestionData() {
        // verify that lastTry not empty
        ensureLastTry()
        // create random letters for the board
        if (question.originalRandomLetters.isEmpty()) {
            val lettersResId = getLocalLettersArrayResForDbType(getCurrentDbTypeCode())
            // isTutorialEnabled is passed on to the letter generation.
            question.initRandomLetters(
                context,
                lettersResId,
                isTutorialEnabled
            )
        }
    }

    /**
     * Entry point, which must run before any other public method. Fields come first, then question
     * data, because the layouts read the letter strings and lastTry. The clear button comes last
     * because it needs clearBoardLayout.
     */
    fun initialize(
        question: QuestionModel,
        maxBlockSize: Int,
        isTutorialEnabled: Boolean,
        listener: BlocksKeyboardListener
    ) {
        this.question = question
        this.maxBlockSize = maxBlockSize
        this.isTutorialEnabled = isTutorialEnabled
        this.listener = listener

        AppLogger.logDebug("BlocksKeyboardLayout-> init")
        initQuestionData()

        // This also rebuilds the views when initialize is called again.
        setupLayouts()

        ensureLastTry()
        setupClearButton()
        onInitComplete()
    }

    private fun onInitComplete() {
    }

    // region layouts touch listeners

    inner class KeyboardTouchListener : GestureTouchListener(context) {

        /**
         * One listener covers the whole keyboard. Event coordinates are relative to the keyboard
         * container, the same space as each tile's rectangle.
         */
        override fun onTouch(view: View, event: MotionEvent): Boolean {

            val x = event.x
            val y = event.y

            // On every DOWN or MOVE, all backgrounds are reset. The touched tile, if visible and
            // editable, is highlighted and remembered. Moving to empty space keeps the last
            // selection.
            when (event.action) {
                MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_MOVE -> {

                    forEachKeyboardView(keyboardLayout) { keyboardView ->

                        keyboardView.setRandomBackground()

                        // Hidden tiles and tiles that cannot be edited are never selected.
                        if (keyboardView.containsPoint(x, y)
                            && keyboardView.isVisibleLetter && keyboardView.canBeEdited())
                        {
                            keyboardView.setRandomPressedBackground()
                            selectedKeyboardView = keyboardView
                        }
                    }
                }

                MotionEvent.ACTION_UP -> {
                    // An UP with no selection only passes the event on.
                    val selected =
                        selectedKeyboardView ?: return super.onTouch(view, event)

                    selected.setRandomBackground()

                    // A tap counts only when the finger lifts inside the selected tile; sliding
                    // off cancels it.
                    if (selected.containsPoint(x, y))
                        onKeyboardViewTap(selected, -1)
                    // Cleared even when the tap did not count.
                    selectedKeyboardView = null
                }
            }
            // The result of the GestureTouchListener base is returned on every path.
            return super.onTouch(view, event)
        }
    }

    /**
     * Same pattern as KeyboardTouchListener, applied to the answer cells.
     */
    inner class SolutionTouchListener : GestureTouchListener(context) {

        override fun onTouch(view: View, event: MotionEvent): Boolean {

            // Once the question is solved, every event on the board is consumed and ignored.
            if (question.isQuestionSolved) return true

            val x = event.x
            val y = event.y

            when (event.action) {
                MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_MOVE -> {

                    // Only cells whose isTouchable is true are highlighted or selected.
                    forEachSolutionView(solutionBoardLayout) { solutionView ->

                        if (solutionView.isTouchable) {
                            solutionView.updateBackground()

                            if (solutionView.containsPoint(x, y)) {
                                solutionView.showPressed()
                                selectedSolutionView = solutionView
                            }
                        }
                    }
                }

                MotionEvent.ACTION_UP -> {

                    // All cell backgrounds are reset before the tap is checked.
                    forEachSolutionView(solutionBoardLayout) { solutionView ->
                        solutionView.updateBackground()
                    }

                    val selected =
                        selectedSolutionView ?: return super.onTouch(view, event)

                    // A cell tap counts only when the finger lifts inside the selected cell.
                    if (selected.containsPoint(x, y))
                        onSolutionViewTap(selected, false)
                    selectedSolutionView = null
                }
            }
            return super.onTouch(view, event)
        }
    }

    // endregion layouts touch listeners

    private fun canAddToRow(
        str: StringBuilder,
        firstRow: ArrayList<String>,
        secondRow: ArrayList<String>,
        maxLettersPerRow: Int,
    ): Boolean {
        // True while the second row is still empty and the chunk fits within the capacity, or
        // whenever the first row is empty. The first chunk therefore always lands in the first
        // row, even when it is longer than the capacity. With capacity 10, first row "HELLO " (6)
        // and chunk "WORLD" (5), 11 > 10 gives false.
        return ((secondRow.isEmpty()  // add the currentRow to the first row
                && countLetters(firstRow) + str.length <= maxLettersPerRow)
                || firstRow.isEmpty())
    }

    /**
     * Total characters, separators included.
     */
    private fun countLetters(list: ArrayList<String>) =
        list.sumOf { str: String -> str.length }

    private fun checkBoardComplete(isHint: Boolean) {
        // A solved board hides the keyboard and the tutorial before onSolved fires. A full but
        // unsolved board fires onSolutionFilled only after a user tap, never after a hint.
        if (isSolutionSolved()) {
            keyboardLayout.visibility = INVISIBLE
            tutorialContainerLayout?.visibility = GONE
            listener.onSolved()

        } else if (isSolutionFilled() && !isHint) listener.onSolutionFilled()
    }

    /**
     * all() on an empty list is true, so a board with no cells counts as solved.
     */
    private fun isSolutionSolved(): Boolean {

        val solutionViews = getSolutionViews(solutionBoardLayout)
        return solutionViews.all { it.isResolved }
    }

    /**
     * Also true for a board with no cells.
     */
    private fun isSolutionFilled(): Boolean {
        val solutionViews = getSolutionViews(solutionBoardLayout)
        return solutionViews.all { it.hasContent() }
    }

    /**
     * Only blinks the text colour of letter cells; other cells are left as they are.
     */
    fun copySolutionText() {

        forEachSolutionView(solutionBoardLayout) { solutionView ->
            if (solutionView.isLetterType) {
                AnimationHelper.blinkTextColor(context, solutionView.textView)
            }
        }
    }

    /**
     * Returns the placed letters to the keyboard, keeps the hints
     * in the lastTry value and updates the layout
     */
    private fun refreshBoardState(animateChanges: Boolean) {
        // reset lastTry
        question.initLastTry()

        // keep the edited keyboard letters if they contain hint markers
        val blackSquareRegex = listOf('@', '$')
            .joinToString("|") { Regex.escape(it.toString()) }
            .toRegex()

        // If any '@' or '$' hint marker is present, the strings are rebuilt from the tiles, so
        // hint tiles keep their markers and every other slot gets its original letter. Otherwise
        // the original letters are copied whole.
        if (blackSquareRegex.containsMatchIn(question.editedRandomLetters)) {
            saveEditedKeyboardLetters()
        } else question.editedRandomLetters = question.originalRandomLetters

        // Typed letters are removed from the cells. Hint cells are written back as '@' into the
        // lastTry that initLastTry has just reset.
        forEachSolutionView(solutionBoardLayout) { solutionView ->
            if (solutionView.isLetterType) solutionView.clearLetter()
            else if (solutionView.isHint) {
                question.lastTry =
                    QuizTextUtils.replaceCharAt(question.lastTry, '@', solutionView.position)
            }
        }

        // Tiles hidden by a typed letter are brought back; hint tiles are hidden by
        // setShown(false) and are not restored here.
        forEachKeyboardView(keyboardLayout) { keyboardView ->

            if (keyboardView.isHiddenLetter) {

                keyboardView.restoreOriginal()
                keyboardView.setShown(true)

                if (animateChanges) AnimationHelper.playRandomLetterAnimation(keyboardView, context)
            }
        }

    }

    /**
     * Hides the keyboard letters that are not part of the answer
     */
    fun removeUnnecessaryLetters() {
        // The board is reset first so every typed letter is back on the keyboard before the
        // counting starts.
        try {
            // reset the board without animation
            refreshBoardState(false)

            // check if the Clear Board Button is needed
            // should always be false
            setClearBoardButtonVisibility(false)

            // Letters the answer needs, one entry per cell, duplicates kept; cells with a null
            // solutionChar are skipped.
            val listSolutionChars = ArrayList<Char>()

            forEachSolutionView(solutionBoardLayout) { solutionView ->
                if (solutionView.isLetterType)
                    solutionView.solutionChar?.let { listSolutionChars.add(it) }
            }

            val listOriginalKeyboard = ArrayList<KeyboardLetterView>()

            // Only editable letter tiles are candidates, so tiles already turned into hints are
            // not counted again.
            forEachKeyboardView(keyboardLayout) { keyboardView ->
                if (keyboardView.isLetter && keyboardView.canBeEdited())
                    listOriginalKeyboard.add(keyboardView)
            }

            // Each needed letter uses up one matching tile, and tiles left with no match are
            // hidden as hints. For answer C,A,T and tiles C,A,T,X,A, the tiles X and the second A
            // are hidden.
            listOriginalKeyboard.forEach { keyboardLetter ->
                val originalLetterIndex = listSolutionChars.indexOf(keyboardLetter.originalChar)

                if (originalLetterIndex >= 0)
                    listSolutionChars.removeAt(originalLetterIndex)
                else {
                    keyboardLetter.setShown(false)
                    keyboardLetter.setHint()
                }
            }

            // Stores the hidden tiles' hint markers in editedRandomLetters.
            saveEditedKeyboardLetters()

            AppLogger.logDebug(
                "BlocksKeyboardLayout-> : random letters: " +
                        question.editedRandomLetters
            )

        } catch (e: Exception) {
            AppLogger.logError(
                e, BlocksKeyboardLayout::class.java.simpleName + "-> " +
                        "removeUnnecessaryLettersHint: TRY/CATCH ERROR " + e.message
            )
        }
    }

    /**
     * Reveals the whole answer on the solution board
     */
    fun revealAnswer() {

        // An exception anywhere in the steps below is logged and leaves the board as far as it
        // got.
        try {
            forEachSolutionView(solutionBoardLayout) { solutionView ->
                solutionView.restoreLetter()
            }

            // Passing true lets a full reveal fire onSolved but never onSolutionFilled.
            checkBoardComplete(true)

        } catch (e: Exception) {
            AppLogger.logError(
                e, BlocksKeyboardLayout::class.java.simpleName + "-> "
                            + "revealAnswerHint: question: " + question
            )
        }
    }

    /**
     * Turns touch on or off for every tile and every cell at once.
     */
    fun setBlockViewsEnabled(isEnabled: Boolean) {
        forEachKeyboardView(keyboardLayout) { keyboardView ->
            keyboardView.enableForTouch = isEnabled
        }
        forEachSolutionView(solutionBoardLayout) { solutionView ->
            solutionView.setEnableForTouch(isEnabled)
        }
    }

    /**
     * Reveals one letter of the answer in the solution
     */
    fun revealLetterHint() {
        // Steps: pick a wrong cell, return any letter it holds, find a tile with the needed
        // letter, mark the cell as a hint, then place the tile through onKeyboardViewTap with its
        // own position as the hint index.
        try {

            val randomSolutionView = getRandomAvailableForHintSolutionView()
                ?: return   // there is no need for more hint

            // if the chosen solution view already holds a letter, return it to the keyboard
            if (randomSolutionView.isFilledLetter) {
                // Empties the cell before the hint letter goes into it.
                onSolutionViewTap(randomSolutionView, true)
            }

            // get the correct placed keyboard view
            val solutionChar = randomSolutionView.solutionChar.toString()

            // Takes the first tile in traversal order that gives the needed letter.
            val keyboardViewsCopy = BlockLayoutHelper.getKeyboardViews(keyboardLayout)
            var correctKeyboardView = keyboardViewsCopy.firstOrNull { keyboard ->
                keyboard.isCorrectAnswer(solutionChar)
            }

            // No tile is free when the needed letter already sits in another cell. The first such
            // filled cell is emptied, and the tiles are searched again.
            if (correctKeyboardView == null) {

                // if the correct letter is already placed in the solution then return it to the keyboard
                val solutionViews = BlockLayoutHelper.getSolutionViews(solutionBoardLayout)

                for (solutionView in solutionViews) {
                    // Compares against the cell's last typed character, not its solution.
                    if (solutionView.isFilledLetter && solutionChar == solutionView.lastTryChar.toString()) {
                        onSolutionViewTap(solutionView, true)
                        break
                    }
                }
                // the correct letter should be in the keyboard view
                correctKeyboardView = BlockLayoutHelper.getKeyboardViews(keyboardLayout)
                    .firstOrNull { it.isCorrectAnswer(solutionChar) }
            }

            // mark the solution view as revealed by a hint
            randomSolutionView.revealHint()

            // update the last try
            question.lastTry =
                QuizTextUtils.replaceCharAt(
                    question.lastTry,
                    '@', randomSolutionView.position
                )

            // add the correct letter
            val keyboardTap = correctKeyboardView?.let { onKeyboardViewTap(it, it.position) }

            // onKeyboardViewTap always returns true, so keyboardTap is null only when no tile was
            // found. The toast appears only when AccessManager.isAllowed() is true.
            if (keyboardTap == null && AccessManager.isAllowed()) {

                AppLogger.logDebug(
                    "BlocksKeyboardLayout-> --------------------------revealLetterHint:" +
                            "something went wrong - the selected keyboard is null "
                )
                Toast.makeText(
                    context,
                    "something went wrong - the selected keyboard is null",
                    Toast.LENGTH_SHORT,
                ).show()
            }
        } catch (e: Exception) {
            AppLogger.logError(
                e, BlocksKeyboardLayout::class.java.simpleName + "-> "
                            + "revealLetterHint: question: " + question
            )
        }
    }

    /**
     * A '#' marks a tile whose letter is on the board, so any '#' means there is something for the
     * clear button to undo.
     */
    private fun hasPendingEdits(): Boolean {
        return question.editedRandomLetters.contains("#")
    }

    private fun getAnswerSolution(): String {
        return question.answerTxt
    }

    private fun getCurrentDbTypeCode(): String {
        return dataSyncManager.getCurrentDbTypeCode()
    }

    /**
     * Both conditions must hold for right-to-left; the == true comparison also treats a null
     * result as left-to-right.
     */
    private fun getLayoutDirectionByLocal(): Int {
        return if (
            LocaleHelper.isRightToLeftCode(getCurrentDbTypeCode()) == true
            && question.language == 1
        ) LAYOUT_DIRECTION_RTL
        else LAYOUT_DIRECTION_LTR
    }

    /**
     * Shows the tutorial finger once the keyboard is about to be drawn
     */
    fun runAfterPreDraw() {
        // doOnPreDraw runs the action once before the next draw, when keyboard sizes are known.
        // showTutorialFinger returns at once when the tutorial is off.
        keyboardLayout.doOnPreDraw {
            showTutorialFinger()
        }
    }

    /**
     * onSolved fires when every cell is resolved. onSolutionFilled fires when a user tap fills the
     * last free cell with a wrong answer.
     */
    interface BlocksKeyboardListener {
        fun onSolved()
        fun onSolutionFilled()
    }

}
