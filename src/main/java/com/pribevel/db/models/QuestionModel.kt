package com.pribevel.db.models

import android.content.Context
import androidx.annotation.ArrayRes
import androidx.room.Entity
import androidx.room.Ignore
import com.pribevel.database.ZoomProps
import com.pribevel.enums.EKeyboardSpecialChar
import com.pribevel.enums.EKeyboardSpecialChar.Companion.isCharWordsSeparator
import com.pribevel.enums.EQuestionImageType
import com.pribevel.remote.firestore.QuizQuestion

/**
 * A question of one db type with the player's progress on it. The constructor takes the remote
 * names; the stored fields keep the names the screens read. status: 1 new, 2 solved, 3 answered
 * (multiple choice).
 */
@Entity(tableName = "questions", primaryKeys = ["dbTypeCode", "topicId", "questionId"])
class QuestionModel(
    dbTypeCode: String = "",
    questionId: Int = 0,
    levelId: Int = 0,
    topicId: Int = 0,
    topicDirectoryName: String = "",
    language: Int = 1,
    imageId: String = "",
    questionTxt: String = "",
    correctAnswerIndex: Int = 0,
    answers: MutableList<String> = mutableListOf(),
    answersCount: Int = 4,
    pointModel: PointModel = PointModel(""),
    imageType: Int = 1,
    category: String = "",
    questionAnswerTxt: String = "",
    copyrightsLink: String = "",
    copyrightsTxt: String = ""
) {
    @JvmField var dbTypeCode: String = dbTypeCode
    @JvmField var questionId: Int = questionId
    /**
     * Stored as levelNum, although the constructor takes levelId.
     */
    @JvmField var levelNum: Int = levelId
    @JvmField var topicId: Int = topicId
    @JvmField var folder: String = topicDirectoryName
    @JvmField var language: Int = language
    @JvmField var image: String = imageId
    @JvmField var questionTxt: String = questionTxt
    @JvmField var correctAnswerIndex: Int = correctAnswerIndex
    /**
     * Only multiple choice questions have answers; updateData empties the list for other topic
     * types.
     */
    @JvmField var mcAnswers: List<String> = answers
    @JvmField var answersCount: Int = answersCount
    @JvmField var zoomPoint: PointModel = pointModel
    @JvmField var imageType: Int = imageType
    @JvmField var category: String = category
    @JvmField var answerTxt: String = questionAnswerTxt
    @JvmField var copyRightsLink: String = copyrightsLink
    @JvmField var copyRightsTxt: String = copyrightsTxt

    // Progress
    @JvmField var status: Int = STATUS_NEW
    /**
     * Kept in seconds and summed by addTime; the medal counts read it as seconds.
     */
    @JvmField var solvingTime: Long = 0L
    @JvmField var lastTry: String = ""
    @JvmField var originalRandomLetters: String = ""
    /**
     * Starts equal to originalRandomLetters; a '#' marks a key moved onto the board.
     */
    @JvmField var editedRandomLetters: String = ""
    @JvmField var isZoomOutHintUsed: Boolean = false
    @JvmField var isRemoveUnnecessaryLettersHintUsed: Boolean = false
    @JvmField var tapPoints: ArrayList<PointModel> = ArrayList()
    @JvmField var ftdPoints: ArrayList<PointModel> = ArrayList()

    // The answer order of the current multiple choice session only; it is not stored.
    @Ignore private var shuffledMcAnswers: List<String>? = null

    val isQuestionSolved: Boolean get() = status == STATUS_SOLVED

    val questionImageType: EQuestionImageType? get() = EQuestionImageType.fromValue(imageType)

    // The zoom point is a square in a 1200 px picture, so this zoom fills the view with it.
    val zoomScale: Float get() = if (zoomPoint.imageSize > 0) 1200f / zoomPoint.imageSize else 1f

    val solvedFtdPointsCount: Int get() = ftdPoints.count { it.isFound }

    /**
     * An empty list is never all found, so a picture without difference points is never complete
     * here.
     */
    val isFoundAllFtdPoints: Boolean get() = ftdPoints.isNotEmpty() && ftdPoints.all { it.isFound }

    // A '#' in the keyboard letters marks a key moved onto the board.
    val isRandomLetterSelected: Boolean get() = editedRandomLetters.contains('#')

    /**
     * Uses the answer at correctAnswerIndex, or the typed answer when the index lies outside the
     * list, as it always does when the list is empty.
     */
    val correctAnswerTxt: String get() = mcAnswers.getOrNull(correctAnswerIndex) ?: answerTxt

    val currentMcAnswers: List<String> get() = shuffledMcAnswers ?: mcAnswers

    /**
     * After a shuffle, the index is found by text. With two equal texts, it points at the first;
     * it is -1 when the correct text is not among the shuffled answers.
     */
    val currentCorrectAnswerIndex: Int
        get() = shuffledMcAnswers?.indexOf(correctAnswerTxt) ?: correctAnswerIndex

    /**
     * Puts the given answers (the correct one among them) in a random order for this session.
     */
    fun shuffleMcAnswers(answers: List<String>) {
        // mcAnswers keeps its stored order; only the session order changes.
        shuffledMcAnswers = answers.shuffled()
    }

    fun addTime(seconds: Long) {
        solvingTime += seconds
    }

    /**
     * The board's try: one char per answer char, '#' for an empty letter cell; separators and the
     * apostrophe stand as themselves.
     */
    fun initLastTry() {
        // Example: the answer A'B gives #'#.
        lastTry = answerTxt.map { if (isFixedChar(it)) it else '#' }.joinToString("")
    }

    /**
     * The keyboard letters: the answer's letters plus random letters of the db type's alphabet,
     * shuffled, an even count (two rows) of at least MIN_KEYBOARD_LETTERS. The tutorial gets no
     * extra letters beyond filling the second row.
     */
    fun initRandomLetters(context: Context, @ArrayRes lettersResId: Int, isTutorial: Boolean) {
        val letters = answerTxt.filterNot { isFixedChar(it) }.map { it.toString() }.toMutableList()
        // Example: a 7 letter answer gives max(9, 12) = 12 keys, and a 13 letter answer gives 15,
        // rounded up to 16. In the tutorial, 7 letters give 8.
        var count = if (isTutorial) letters.size else maxOf(letters.size + 2, MIN_KEYBOARD_LETTERS)
        count += count % 2
        // Only single character entries of the alphabet are used. With none, the keyboard holds
        // just the answer's letters and may stay odd.
        val pool = context.resources.getStringArray(lettersResId).filter { it.length == 1 }
        // Random picks may repeat a letter.
        while (letters.size < count && pool.isNotEmpty()) letters.add(pool.random())
        letters.shuffle()
        originalRandomLetters = letters.joinToString("")
        editedRandomLetters = originalRandomLetters
    }

    fun initFtdPoints(points: List<String>) {
        ftdPoints = points.mapTo(ArrayList()) { PointModel(it) }
    }

    fun resetFtdPoints() {
        ftdPoints.forEach { it.isFound = false }
    }

    /**
     * Takes a newer download of this question and keeps the progress. A changed answer starts the
     * board again, since the try and the letters are built from it.
     */
    fun updateData(q: QuizQuestion, topicType: Int, folder: String) {
        // Only topic type 1 keeps a typed answer. A grave accent is stored as the apostrophe so
        // that the board treats it as a fixed character.
        val newAnswerTxt = if (topicType == 1) {
            q.answerTxt.replace(EKeyboardSpecialChar.GRAVE_ACCENT.char, EKeyboardSpecialChar.APOSTROPHE.char)
        } else ""
        // Must run before answerTxt is replaced, since the check compares against the old answer.
        if (newAnswerTxt != answerTxt) {
            lastTry = ""
            originalRandomLetters = ""
            editedRandomLetters = ""
        }
        answerTxt = newAnswerTxt
        mcAnswers = if (topicType == 2) q.answers else mutableListOf()
        levelNum = q.levelNum
        this.folder = folder
        language = q.language
        image = q.image
        questionTxt = q.questionTxt
        correctAnswerIndex = q.correctAnswerIndex
        answersCount = q.answersCount
        zoomPoint = PointModel(q.zoomProps)
        imageType = q.imageType
        category = q.category
        copyRightsLink = q.copyRightsLink
        copyRightsTxt = q.copyRightsTxt
        // Found flags are kept by position, and only when the point count is unchanged; otherwise
        // every point starts not found.
        val found = ftdPoints.map { it.isFound }
        initFtdPoints(q.pointsPropsList)
        if (found.size == ftdPoints.size) ftdPoints.forEachIndexed { i, p -> p.isFound = found[i] }
    }

    /**
     * Back to a new question. keepRandomLetters keeps the keyboard's letters and only takes the
     * moved ones back.
     */
    fun resetData(keepRandomLetters: Boolean) {
        // Back to status 1, so every count here takes the question as not done again.
        status = STATUS_NEW
        solvingTime = 0L
        lastTry = ""
        if (keepRandomLetters) {
            editedRandomLetters = originalRandomLetters
        } else {
            originalRandomLetters = ""
            editedRandomLetters = ""
        }
        isZoomOutHintUsed = false
        isRemoveUnnecessaryLettersHintUsed = false
        // Tap points are dropped, while difference points stay and only lose their found flags.
        tapPoints = ArrayList()
        resetFtdPoints()
    }

    /**
     * The found flags of the old difference points; points the download lacks are taken whole.
     */
    fun migrateFtdPointsFromRealm(points: List<ZoomProps>) {
        // With the same count, only the found flags are copied onto the downloaded points. With a
        // different count, the old points replace them, but an empty old list keeps the downloaded
        // ones.
        if (points.size == ftdPoints.size) {
            points.forEachIndexed { i, p -> ftdPoints[i].isFound = p.isFound }
        } else if (points.isNotEmpty()) {
            ftdPoints = points.mapTo(ArrayList()) { it.toPointModel() }
        }
    }

    fun migrateTapPointsFromRealm(points: List<ZoomProps>) {
        // Replaced whole, even by an empty list.
        tapPoints = points.mapTo(ArrayList()) { it.toPointModel() }
    }

    // An old zoom record: pan x / y are the point and the zoom level its size.
    private fun ZoomProps.toPointModel() = PointModel(panX, panY, zoomLevel.toInt(), isFound)

    /**
     * These characters are shown on the board from the start and are never typed.
     */
    private fun isFixedChar(c: Char) = isCharWordsSeparator(c) || c == EKeyboardSpecialChar.APOSTROPHE.char

    fun getTopicId(): Int = topicId

    fun getQuestionId(): Int = questionId

    fun getAnswerTxt(): String = answerTxt

    fun getZoomPoint(): PointModel = zoomPoint

    fun setStatus(status: Int) {
        this.status = status
    }

    fun setSolvingTime(solvingTime: Long) {
        this.solvingTime = solvingTime
    }

    fun setLastTry(lastTry: String) {
        this.lastTry = lastTry
    }

    fun setEditedRandomLetters(editedRandomLetters: String) {
        this.editedRandomLetters = editedRandomLetters
    }

    fun setOriginalRandomLetters(originalRandomLetters: String) {
        this.originalRandomLetters = originalRandomLetters
    }

    fun setZoomOutHintUsed(used: Boolean) {
        isZoomOutHintUsed = used
    }

    fun setRemoveUnnecessaryLettersHintUsed(used: Boolean) {
        isRemoveUnnecessaryLettersHintUsed = used
    }

    companion object {
        /**
         * Stored in the status column; the DAO queries use the raw numbers 1, 2 and 3.
         */
        const val STATUS_NEW = 1
        const val STATUS_SOLVED = 2
        const val STATUS_ANSWERED = 3
        /**
         * The floor before rounding to an even count; since 12 is even, it is kept as is.
         */
        private const val MIN_KEYBOARD_LETTERS = 12
    }
}
