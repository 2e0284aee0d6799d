/*
 * Runs one multiple-choice level session. initGameData resets progress, marks the level started in
 * the database, loads and shuffles the level's questions, and reports progress as a flow of
 * GameState values. Counters and question ids live in SavedStateHandle, so they survive process
 * death. The QuestionModel objects are held only in memory and are reloaded by id on first access
 * after a restart. The screen drives play through advanceQuestionIndex, incrementLevelScore and
 * isLastQuestion, and calls onLevelFinished last to save the score and grant coins.
 */
package com.pribevel.fragments.levels

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.pribevel.db.PribevelDatabase
import com.pribevel.db.dao.LevelDao
import com.pribevel.db.dao.QuestionDao
import com.pribevel.db.models.QuestionModel
import com.pribevel.fragments.BaseViewModel
import com.pribevel.sync.AnalyticsTracker
import com.pribevel.sync.DataSyncManager
import com.pribevel.sync.ImagesManager
import com.pribevel.utils.AppLogger
import com.pribevel.utils.extensions.percentOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class McGameSessionViewModel(
    dataSyncManager: DataSyncManager,
    private var analyticsEventsManager: AnalyticsTracker,
    private var imagesManager: ImagesManager,
    private val savedStateHandle: SavedStateHandle,
    pribevelDb: PribevelDatabase,
) : BaseViewModel(dataSyncManager) {
    private val levelDao: LevelDao = pribevelDb.getLevelDao()
    private val questionDao: QuestionDao = pribevelDb.getQuestionDao()


    /** Per-instance cache; only the question ids are kept in [SavedStateHandle]. */
    private var cachedQuestions: List<QuestionModel> = mutableListOf()

    private fun getSavedQuestionIds(): List<Int>? {
        return savedStateHandle.get<List<Int>>("questionsIds")
    }

    /**
     * Returns the cache, or rebuilds it by blocking the calling thread on an IO query for the
     * saved ids. Answer options are shuffled again on rebuild, so they can differ from before the
     * restart. If nothing is saved or found, the cache stays empty and the next call queries
     * again.
     */
    private fun getQuestionsList(): List<QuestionModel> {
        if (cachedQuestions.isEmpty()) {
            val questionIds = getSavedQuestionIds() ?: emptyList()

            AppLogger.logDebug("${McGameSessionViewModel::class.java.simpleName}-> Making questions after process death")

            runBlocking(Dispatchers.IO) {
                val questions = questionDao.getQuestionsByIds(
                    code = getCurrentDbTypeCode(),
                    topicId = getTopicId(),
                    questionIds = questionIds
                ).toMutableList()

                // Restore original order
                val order = questionIds.withIndex().associate { it.value to it.index }
                // The database returns rows in its own order, so mapping each id to its saved
                // index restores the session order. For example, saved [7, 3, 9] gives {7:0, 3:1,
                // 9:2}, so rows [3, 7, 9] sort back to [7, 3, 9]. Ids absent from the map compare
                // as null and go first.
                val comparator = nullsFirst(naturalOrder<Int>())

                val sortedQuestions = questions.sortedWith(
                    ComparatorByQuestionOrder(comparator, order)
                )

                shuffleMcAnswersForQuestions(sortedQuestions)

                // Writes the ids back to saved state and fills the cache, so later calls return
                // without touching the database.
                setQuestions(sortedQuestions)
                cachedQuestions = sortedQuestions
            }
        }
        return cachedQuestions

    }

    private fun notifyLevelStarted(topicId: Int, levelNum: Int) {
        imagesManager.onLevelMcStarted(
            questions = getQuestionsList(),
            topicId = topicId,
            levelNum = levelNum
        )
    }

    private fun setCurrentQuestionIndex(index: Int) {
        savedStateHandle["currentQuestionIndex"] = index
    }

    private fun setLevelFinished(finished: Boolean) {
        savedStateHandle["isLevelFinished"] = finished
    }

    private fun setLevelNum(num: Int) {
        savedStateHandle["levelNum"] = num
    }

    private fun setLevelScore(score: Int) {
        savedStateHandle["levelScore"] = score
    }

    private fun setQuestionsIds(ids: List<Int>) {
        savedStateHandle["questionsIds"] = ids
    }

    private fun setQuestions(questions: List<QuestionModel>) {
        cachedQuestions = questions

        val ids = questions.map { it.questionId }
        setQuestionsIds(ids)
    }

    private fun setRewardAmount(amount: Int) {
        savedStateHandle["rewardAmount"] = amount
    }

    private fun setStartScore(score: Int) {
        savedStateHandle["startScore"] = score
    }

    private fun setTopicId(id: Int) {
        savedStateHandle["topicId"] = id
    }

    /**
     * The remote config text picks the behaviour: "by_us" shuffles each question's stored options,
     * "randomly" builds new options, and any other value leaves the options unchanged.
     */
    private suspend fun shuffleMcAnswersForQuestions(questions: List<QuestionModel>) {
        when (dataSyncManager.remoteConfigText) {
            "by_us" -> {
                questions.forEach {
                    it.shuffleMcAnswers(it.mcAnswers)
                }
            }

            "randomly" -> {

                // Each question gets its own correct answer plus the correct answers of the first
                // three rows after a fresh shuffle of the whole table. subList(0, 3) therefore
                // needs at least three stored questions.
                val allQuestions = questionDao.getAllQuestions(getCurrentDbTypeCode()) as ArrayList<QuestionModel>

                questions.forEach {
                    allQuestions.shuffle()
                    val mcAnswersList = ArrayList<String>()
                    mcAnswersList.add(it.correctAnswerTxt)

                    allQuestions.subList(0, 3).forEach { mcAnswersList.add(it.correctAnswerTxt) }
                    it.shuffleMcAnswers(mcAnswersList)
                }
            }
        }
    }

    /**
     * Once the index has moved past the end, the last question is returned. For example, with 10
     * questions an index of 10 yields questions[9].
     */
    val currentQuestion: QuestionModel
        get () {
            val questions = getQuestionsList()
            return if (getCurrentQuestionIndex() >= questions.size) questions[questionsCount - 1] else questions[getCurrentQuestionIndex()]
        }

    fun getCurrentQuestionIndex(): Int {
        return savedStateHandle["currentQuestionIndex"] ?: 0
    }

    fun getLevelNum(): Int {
        return savedStateHandle["levelNum"] ?: 1
    }

    fun getLevelScore(): Int {
        return savedStateHandle["levelScore"] ?: 0
    }

    val questionsCount: Int get() = getQuestionsList().size

    val levelPercent: Int
        get() {
            AppLogger.logDebug("McGameSessionViewModel-> : ")
            // Score as a share of the question count, truncated: 7 correct of 10 gives 70.
            return (100.0f / questionsCount * getLevelScore()).toInt()
        }

    fun getRewardAmount(): Int {
        return savedStateHandle["rewardAmount"] ?: 0
    }

    fun getStartScore(): Int {
        return savedStateHandle["startScore"] ?: 0
    }

    fun getTopicId(): Int {
        return savedStateHandle["topicId"] ?: 1
    }

    fun advanceQuestionIndex() {
        val newQuestionIndex = getCurrentQuestionIndex() + 1
        setCurrentQuestionIndex(newQuestionIndex)
    }

    fun incrementLevelScore() {
        setLevelScore(getLevelScore() + 1)
        AppLogger.logDebug("McGameSessionViewModel-> : ")
    }

    /**
     * flowOn runs the upstream on Dispatchers.IO. Saved counters are reset before any database
     * write. A failure at any step is logged, reported to analytics, and turned into
     * Loading(false) followed by ErrorState.
     */
    fun initGameData(topicId: Int, levelNum: Int) = flow {
        emit(GameState.Loading(true))

        setTopicId(topicId)
        setLevelNum(levelNum)
        setLevelScore(0)
        setRewardAmount(0)
        setCurrentQuestionIndex(0)
        setStartScore(levelDao.getStartScore(getCurrentDbTypeCode(), topicId) ?: 0)
        setLevelFinished(false)

        levelDao.startLevel(getCurrentDbTypeCode(), topicId, levelNum)
        levelDao.updateLevelStartTime(getCurrentDbTypeCode(), topicId, levelNum, System.currentTimeMillis())

        // The random order set here is the order that setQuestions saves as ids.
        val questions = questionDao.getQuestions(getCurrentDbTypeCode(), topicId, levelNum)
            .shuffled()

        shuffleMcAnswersForQuestions(questions)
        setQuestions(questions)

        // This must follow setQuestions. notifyLevelStarted reads getQuestionsList, which would
        // otherwise find an empty cache and reload from the saved ids.
        notifyLevelStarted(topicId, levelNum)

        emit(GameState.Loading(false))
        emit(GameState.ReadyState)
    }.catch {
        AppLogger.logError(it, "${this::class.java.simpleName}-> initGameData: TRY/CATCH ERROR ${it.message}")

        analyticsEventsManager.logBug("initMcGameDataFailure")

        emit(GameState.Loading(false))
        emit(GameState.ErrorState)
    }.flowOn(Dispatchers.IO)

    fun isLastQuestion(): Boolean {
        // True only at the exact last index. After advanceQuestionIndex moves past it, this
        // returns false.
        return getCurrentQuestionIndex() == questionsCount - 1
    }

    /**
     * Nothing is saved or rewarded unless the score strictly exceeds levelScoreToReach. An equal
     * score leaves rewardAmount at the 0 set by initGameData.
     */
    fun onLevelFinished(levelScoreToReach: Int) {
        setLevelFinished(true)

        if (getLevelScore() > levelScoreToReach) {
            // The save runs in the background while the reward is computed and granted on the
            // calling thread.
            viewModelScope.launch(Dispatchers.IO) {
                levelDao.saveLevelFinished(
                    code = getCurrentDbTypeCode(),
                    topicId = getTopicId(),
                    levelNum = getLevelNum(),
                    newScore = getLevelScore()
                )
            }

            // Calculate reward
            var rewardAmount = (getLevelScore() - levelScoreToReach) * 4

            // Example: with a target of 6 and 10 correct out of 10, the reward is (10 - 6) * 4 =
            // 16, plus the 50 bonus when percentOf reports 100, for 66 coins.
            if (percentOf(part = getLevelScore(), total = questionsCount) == 100) {
                // Completed without errors
                // Bonus reward
                rewardAmount += 50
            }

            dataSyncManager.addCoins(rewardAmount)
            analyticsEventsManager.logEarnVirtualCurrency("level_mc_finished", rewardAmount)

            setRewardAmount(rewardAmount)
        }
    }

    /**
     * initGameData emits Loading(true), then Loading(false), then either ReadyState or ErrorState.
     */
    sealed class GameState {
        data class Loading(val isLoading: Boolean) : GameState()
        object ReadyState : GameState()
        object ErrorState : GameState()
    }
}
