/*
 * Runs the FTD question screen: init loads the current question and the other questions of its
 * level on the IO dispatcher, then reports InitComplete. Taps, hints and navigation requests
 * change lives, coins, statistics and question status, save the question, and answer the fragment
 * through one event channel. Solving leads to NavigateForward towards the finish screen, and
 * running out of lives leads to the fail screen. Handlers that read question need init to have
 * assigned it first.
 */
package com.pribevel.fragments.questions

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import com.pribevel.dataClasses.RewardVideoData
import com.pribevel.db.PribevelDatabase
import com.pribevel.db.models.QuestionModel
import com.pribevel.enums.ECountAnimAction
import com.pribevel.enums.EFtdFruit
import com.pribevel.enums.EHint
import com.pribevel.enums.ESharePlatform
import com.pribevel.sync.AnalyticsTracker
import com.pribevel.sync.DataSyncManager
import com.pribevel.sync.SoundManager
import com.pribevel.utils.extensions.sendChannelEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class QuestionFtdViewModel(
    dataSyncManager: DataSyncManager,
    private val analyticsEventsManager: AnalyticsTracker,
    private val soundManager: SoundManager,
    pribevelDb: PribevelDatabase,
    savedStateHandle: SavedStateHandle,
) : BaseQuestionViewModel(dataSyncManager, analyticsEventsManager, soundManager, savedStateHandle, pribevelDb) {

    override val questionType = BaseQuestionViewModel.QuestionType.FTD

    /**
     * A rendezvous channel read through receiveAsFlow, so each event goes to exactly one
     * collector, and a send waits until one is collecting.
     */
    private val eventChannel3 = Channel<QuestionEvent>()
    val eventFlow3: Flow<QuestionEvent> = eventChannel3.receiveAsFlow()

    private lateinit var question: QuestionModel
    /**
     * Starts at the remote config value. onShowHeartCountClicked also reports that value as the
     * maximum.
     */
    private var lives = dataSyncManager.remoteConfigInt
    private var isLastQuestion = false
    /**
     * Picked once for each view model instance and handed to the fragment in InitComplete.
     */
    private var fruit = EFtdFruit.randomFruit
    private var questions: List<QuestionModel> = listOf()

    /**
     * Must run after both question and questions are loaded. Since && binds before ||, with
     * current q3, unsolved [q3] gives true, [q3, q5] gives false, and [] gives true.
     */
    private fun computeIsLastQuestion() {

        isLastQuestion = questions.filter { !it.isQuestionSolved }.let {
            it.isEmpty() || it.count() == 1 && it.first().questionId == question.questionId
        }
    }

    // true for the first question of the first level of the first topic
    private fun isPerfectRun(): Boolean {
        return topicId == 1 && levelNum == 1 && questionNum == 1
    }


    /**
     * A perfect solve pays 20 + 20 = 40 coins, but only the first 20 is logged and animated; a
     * revealed answer pays 20. Status and solving time are set before the save, and the save comes
     * before the solved event and navigation.
     */
    private fun onQuestionSolved(isPerfectQuestion: Boolean) {

        soundManager.playSound("correct2")

        viewModelScope.launch(Dispatchers.IO) {
            setLoadingState(true)

            question.status = QuestionModel.STATUS_SOLVED
            addElapsedSolvingTime(true)

            analyticsEventsManager.logQuestionSolve(question)

            if (isPerfectQuestion) {
                dataSyncManager.addCoins(20)
                analyticsEventsManager.logEarnVirtualCurrency("question_solved", 20)
                sendShowCoinsAnimationEvent(20, ECountAnimAction.INCREASE)
            }

            dataSyncManager.addCoins(20)
            dataSyncManager.incrementSolvedQuestionsCounter()

            // The ad counter is bumped on every solve; when the bonus button comes due, the ad
            // cycle advances and its counter restarts, and the flag goes on to the finish screen.
            dataSyncManager.incrementAdCycleSolvedQuestionsCounter()
            // The flag is read before advanceAdCycle and resetAdCounter run, so the finish screen
            // gets the value from this solve.
            val isRewardedActivated = dataSyncManager.shouldShowRewardedBonusButton()
            if (isRewardedActivated) {
                dataSyncManager.advanceAdCycle()

                dataSyncManager.resetAdCounter()
            }

            saveCurrentQuestion()

            viewModelScope.sendChannelEvent(
                eventChannel3,
                QuestionEvent.OnQuestionSolved(topicId, levelNum),
            )


            // Keeps the loading state visible for 500 ms before it is cleared and the finish
            // navigation is sent.
            delay(500L)

            setLoadingState(false)

            val action = QuestionFtdFragmentDirections.actionToQuestionFtdFinishFragment(
                questionArgs,
                question.solvingTime,
                isLastQuestion,
                isRewardedActivated,
            )

            viewModelScope.sendChannelEvent(eventChannel3, QuestionEvent.NavigateForward(action))
        }
    }

    /**
     * Adds time only when isSolved is true. Elapsed milliseconds are cut down to whole seconds, so
     * 2999 ms adds 2.
     */
    private fun addElapsedSolvingTime(isSolved: Boolean) {

        if (isSolved) {
            val elapsedMillis = System.currentTimeMillis() - questionStartTime
            val seconds = TimeUnit.MILLISECONDS.toSeconds(elapsedMillis)
            question.addTime(seconds)
        }
    }

    /**
     * Charges the hint price, then solves the question as not perfect, so the player still earns
     * the base 20 coins. onHintClicked has already checked the balance.
     */
    private fun revealAnswerHint() {

        viewModelScope.launch(Dispatchers.IO) {
            statisticsDao.addRevealAnswer(question.topicId)
        }
        dataSyncManager.substractCoins(EHint.REVEAL_ANSWER.rewardAmount)
        analyticsEventsManager.logSpendVirtualCurrency("reveal_answer_hint", EHint.REVEAL_ANSWER.rewardAmount.toDouble())

        viewModelScope.sendChannelEvent(eventChannel3, QuestionEvent.OnAnswerRevealedEvent)

        sendShowCoinsAnimationEvent(
            EHint.REVEAL_ANSWER.rewardAmount,
            ECountAnimAction.DECREASE,
        )

        onQuestionSolved(false)
    }

    /**
     * Charges the price and tells the fragment to reveal a difference. Unlike the answer hint, it
     * does not solve the question.
     */
    private fun revealOneDifferenceHint() {

        viewModelScope.launch(Dispatchers.IO) {
            statisticsDao.addRevealOneDifference(question.topicId)
        }
        dataSyncManager.substractCoins(EHint.REVEAL_ONE_DIFFERENCE.rewardAmount)
        analyticsEventsManager.logSpendVirtualCurrency(
            "reveal_one_difference_hint",
            EHint.REVEAL_ONE_DIFFERENCE.rewardAmount.toDouble(),
        )

        viewModelScope.sendChannelEvent(eventChannel3, QuestionEvent.OnOneDifferenceRevealedEvent)

        sendShowCoinsAnimationEvent(
            EHint.REVEAL_ONE_DIFFERENCE.rewardAmount,
            ECountAnimAction.DECREASE,
        )
    }

    /**
     * Fire-and-forget save on IO, which the caller does not wait for; saveCurrentQuestion suspends
     * inside the caller's coroutine instead.
     */
    private fun updateQuestion() {

        viewModelScope.launch(Dispatchers.IO) {
            questionDao.saveQuestion(question)
        }
    }

    private suspend fun saveCurrentQuestion() {
        questionDao.saveQuestion(question)
    }

    fun init() {

        viewModelScope.launch(Dispatchers.IO) {

            // question is assigned before computeIsLastQuestion, which compares against its
            // questionId.
            question = questionDao.getQuestion(currentDbTypeCode, topicId, levelNum, questionId)

            questions = questionDao.getQuestions(currentDbTypeCode, topicId, levelNum)

            computeIsLastQuestion()

            sendChannelEvent(
                eventChannel3,
                QuestionEvent.InitComplete(
                    question,
                    fruit,
                    lives,
                    isPerfectRun(),
                ),
            )

            // Called only after InitComplete has been sent.
            checkDialogs()
        }
    }

    fun onFinishRequested() {
        viewModelScope.sendChannelEvent(eventChannel3, QuestionEvent.OnFinishRequestedEvent)
    }

    fun onCorrectClicked() {

        soundManager.playSound("correct")

        viewModelScope.sendChannelEvent(eventChannel3, QuestionEvent.OnCorrectClickedEvent)

        // Finding every point solves the question as perfect; otherwise only the progress is
        // saved.
        if (question.isFoundAllFtdPoints) {
            onQuestionSolved(true)
        } else {
            updateQuestion()
        }
    }

    fun onNextQuestionRequested() {

        // Taps can come before init has assigned question. With false, addElapsedSolvingTime adds
        // nothing, so this only saves.
        if (::question.isInitialized) {
            addElapsedSolvingTime(false)
            updateQuestion()
        }
    }

    fun onShowHeartCountClicked() {
        viewModelScope.sendChannelEvent(
            eventChannel3,
            QuestionEvent.ShowHeartCountToast(lives, dataSyncManager.remoteConfigInt),
        )
    }

    fun onHintClicked(eHint: EHint) {

        soundManager.playSound("click")

        // A balance equal to the price is enough; with price 30, 30 coins pass and 29 trigger the
        // reload event without any charge.
        if (dataSyncManager.getCoins() < eHint.rewardAmount) {
            sendReloadEvent()
            return
        }

        soundManager.playSound("hint")

        when (eHint) {
            EHint.REVEAL_ONE_DIFFERENCE -> {
                revealOneDifferenceHint()
            }
            EHint.REVEAL_ANSWER -> {
                revealAnswerHint()
            }
            else -> {
                return
            }
        }
    }


    fun onRevealAnswerClicked() {
        onHintClicked(EHint.REVEAL_ANSWER)
    }

    fun logCorrectFeedback() {
        soundManager.playSound("correct")
    }

    fun onWrongClicked() {

        viewModelScope.launch(Dispatchers.IO) {
            statisticsDao.addWrongAnswer(question.topicId)
        }
        // Lives live only in memory and drop on every wrong tap. Only reaching exactly 0 saves the
        // time and sends the fail navigation.
        lives--
        viewModelScope.sendChannelEvent(eventChannel3, QuestionEvent.InitHeartIcon(lives))

        if (lives == 0) {

            soundManager.playSound("wrong2")

            addElapsedSolvingTime(true)
            updateQuestion()

            val action =
                QuestionFtdFragmentDirections.actionToQuestionFtdFailFragment(questionArgs, isLastQuestion)
            viewModelScope.sendChannelEvent(eventChannel3, QuestionEvent.NavigateForward(action))
        }
    }

    /**
     * Events the fragment collects from eventFlow3. InitComplete carries everything the screen
     * needs to draw the question, and NavigateForward carries a ready NavDirections.
     */
    sealed class QuestionEvent {
        data class InitComplete(
            val questionModel: QuestionModel,
            val eFruit: EFtdFruit,
            val livesAmount: Int,
            val isFirstQuestionInGame: Boolean,
        ) : QuestionEvent()

        data class NavigateForward(val action: NavDirections) : QuestionEvent()
        object OnFinishRequestedEvent : QuestionEvent()
        object OnCorrectClickedEvent : QuestionEvent()
        data class OnQuestionSolved(val topicId: Int, val levelNum: Int) : QuestionEvent()
        data class OnShareQuestion(val eSharePlatform: ESharePlatform) : QuestionEvent()
        object OnAnswerRevealedEvent : QuestionEvent()
        object OnOneDifferenceRevealedEvent : QuestionEvent()
        data class InitHeartIcon(val livesAmount: Int) : QuestionEvent()
        data class ShowRewardedAd(val rewardVideoData: RewardVideoData) : QuestionEvent()
        data class ShowHeartCountToast(val livesAmount: Int, val maxLives: Int) : QuestionEvent()
    }
}
