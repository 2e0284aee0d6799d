/*
 * Drives one multiple-choice question screen: it loads the level's try count, builds the answer
 * list, and reports to the fragment mostly through a single channel of QuestionEvent values
 * exposed as navigationEvents. initBasicData must run first, because it sets the lateinit
 * question, the question index and the last-question flag that every later handler reads. An
 * answer click stores the solving time and answered status, plays a sound, and after 500 or 800 ms
 * moves on to the next question or to the end. Hints spend coins and log analytics and statistics.
 * The remove-answer hint answers the question as correct once only two answers are left.
 */
package com.pribevel.fragments.questions

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.pribevel.adapters.McAnswerAdapter.McAnswerState
import com.pribevel.dataClasses.HintsDialogData
import com.pribevel.dataClasses.McAnswerItem
import com.pribevel.dataClasses.QuestionArgs
import com.pribevel.db.PribevelDatabase
import com.pribevel.db.models.QuestionModel
import com.pribevel.enums.EAlertDialogType
import com.pribevel.enums.ECountAnimAction
import com.pribevel.enums.EHint
import com.pribevel.enums.ESharePlatform
import com.pribevel.enums.ETopicType
import com.pribevel.items.LevelListItem
import com.pribevel.sync.AnalyticsTracker
import com.pribevel.sync.DataSyncManager
import com.pribevel.sync.SoundManager
import com.pribevel.utils.extensions.sendChannelEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.Random
import java.util.concurrent.TimeUnit

/**
 * Dependencies are forwarded to BaseQuestionViewModel, which supplies questionDao, statisticsDao,
 * topicId, levelNum, topicType and the coin and loading helpers used below.
 */
class QuestionMcViewModel(
    private val analyticsEventsManager: AnalyticsTracker,
    dataSyncManager: DataSyncManager,
    private val soundManager: SoundManager,
    pribevelDb: PribevelDatabase,
    savedStateHandle: SavedStateHandle
) : BaseQuestionViewModel(dataSyncManager, analyticsEventsManager, soundManager, savedStateHandle, pribevelDb) {

    /**
     * UI events for the fragment to handle.
     */
    sealed class QuestionEvent {
        /**
         * mcAnswersData receives the view model's own mcAnswers list, the same mutable instance
         * that initBasicData clears and refills.
         */
        data class InitComplete(
            val questionModel: QuestionModel,
            val topicType: ETopicType,
            val mcAnswersData: List<LevelListItem>,
            val shouldShowTutorial: Boolean
        ) : QuestionEvent()

        object ShowTutorial : QuestionEvent()
        data class NavigateToNextQuestion(val questionArgs: QuestionArgs) : QuestionEvent()
        object NavigateToEnd : QuestionEvent()

        data class OnAnswerQuestion(val isAnswerCorrectly: Boolean) : QuestionEvent()
        data class RemoveOneAnswerHint(val removeAnswerIndex: Int) : QuestionEvent()
        data class OnShareQuestion(val eSharePlatform: ESharePlatform) : QuestionEvent()
        object OnNextClicked : QuestionEvent()

        data class OnTapFree(val tapNum: Int, val isTutorialQuestion: Boolean) : QuestionEvent()
        object ZoomOutHintApplied : QuestionEvent()
        data class SetHandleBackPress(val shouldHandle: Boolean) : QuestionEvent()
        data class GoBack(val topicId: Int, val shouldAvoidInterstitial: Boolean) :
            QuestionEvent()

        data class ShowHintsDialog(val hintsDialogData: HintsDialogData) : QuestionEvent()
        data class ShowCategory(val categoryText: String? = null) : QuestionEvent()
    }

    /**
     * A default Channel has no buffer, so each send suspends until the fragment's collector takes
     * the event, and receiveAsFlow hands each event to only one collector.
     */
    private val eventChannel = Channel<QuestionEvent>()

    override val questionType = QuestionType.MC

    private var isLastQuestion = false
    /**
     * Set on the first answer and never reset, so later answer clicks and hints on this question
     * are ignored.
     */
    private var answered = false
    private lateinit var question: QuestionModel
    /**
     * Stays 0 until initBasicData reads the level; while it is 0, canUseFreeTap is false.
     */
    private var tryCount = 0
    /**
     * Indices into question.currentMcAnswers that the remove-answer hint has taken away; none is
     * ever the correct index.
     */
    private val removedAnswerIndices: MutableList<Int> = ArrayList()
    /**
     * -1 until initBasicData runs.
     */
    private var questionIndex = -1

    private val mcAnswers = mutableListOf<LevelListItem>()

    val navigationEvents = eventChannel.receiveAsFlow()

    /**
     * Initializes the ViewModel with the correct topic details in order to load and manage the data.
     */
    fun initBasicData(
        args: QuestionMcFragmentArgs,
        question: QuestionModel,
        questionIndex: Int,
        isLastQuestion: Boolean
    ) {
        this.question = question
        this.isLastQuestion = isLastQuestion
        this.questionIndex = questionIndex

        // The level lookup and event sends run off the main thread; tryCount is read later by
        // canUseFreeTap, so free-tap checks made before this finishes see 0.
        viewModelScope.launch(Dispatchers.Default) {
            val levelModel = questionDao.getLevel(getCurrentDbTypeCode(), topicId, levelNum)
            tryCount = levelModel?.tryCount ?: 0

            questionStartTime = System.currentTimeMillis()

            // The tutorial event is sent only for the first question, and only when the fragment
            // arguments ask for an interstitial.
            if (questionIndex == 0 && args.shouldShowInterstitial) {
                sendChannelEvent(eventChannel, QuestionEvent.ShowTutorial)
            }

            mcAnswers.clear()
            for ((index, text) in question.currentMcAnswers.withIndex()) {
                val item = McAnswerItem(text)

                // Answers already removed by a hint keep their REMOVED_BY_HINT state if the list
                // is rebuilt.
                if (removedAnswerIndices.contains(index)) {
                    item.state = McAnswerState.REMOVED_BY_HINT
                }

                mcAnswers.add(LevelListItem.McAnswerListItem(item))
            }

            // For example, topic 1, level 1, questionIndex 2 and tryCount 1 give
            // shouldShowTutorial = true; questionIndex 3 gives false.
            sendChannelEvent(
                eventChannel,
                QuestionEvent.InitComplete(
                    questionModel = question,
                    topicType = topicType,
                    mcAnswersData = mcAnswers,
                    shouldShowTutorial = canUseFreeTap()
                )
            )
            sendChannelEvent(eventChannel, QuestionEvent.ShowCategory(question.category))

            checkDialogs()
        }
    }

    fun onQuitDialogShown(dialogType: EAlertDialogType) {
        // Only the MC quit dialog makes the fragment take over back presses while it is shown.
        if (dialogType == EAlertDialogType.QUIT_LEVEL_MC) {
            viewModelScope.sendChannelEvent(eventChannel, QuestionEvent.SetHandleBackPress(shouldHandle = true))
        }
    }

    fun onQuitDialogConfirmed(dialogType: EAlertDialogType) {
        if (dialogType == EAlertDialogType.QUIT_LEVEL_MC) {
            // Confirming quit records the current time as the level's last try, releases
            // back-press handling and then goes back without skipping the interstitial.
            updateLastLevelLastTry(topicId, levelNum, System.currentTimeMillis())
            viewModelScope.sendChannelEvent(eventChannel, QuestionEvent.SetHandleBackPress(shouldHandle = false))
            viewModelScope.sendChannelEvent(eventChannel, QuestionEvent.GoBack(topicId, false))
        }
    }

    /**
     * Called when the user selects an answer.
     *
     * @param isCorrect Flag indicating whether the selected answer is correct.
     */
    fun onAnswerClicked(isCorrect: Boolean) {
        if (answered) return

        // Loading stays on until navigateForward clears it after the feedback delay.
        setLoadingState(true)
        answered = true

        viewModelScope.launch(Dispatchers.Default) {
            // Elapsed milliseconds are truncated to whole seconds, so 12,700 ms is stored as 12.
            val solvingTime = TimeUnit.MILLISECONDS.toSeconds(
                System.currentTimeMillis() - questionStartTime
            )
            question.solvingTime = solvingTime
            question.status = QuestionModel.STATUS_ANSWERED

            // Both updates share one coroutine, so they run in order. The in-memory question is
            // updated first, so the UI sees the new status before the database write completes.
            questionDao.updateSolvingTime(getCurrentDbTypeCode(), topicId, levelNum, question.questionId, solvingTime)
            questionDao.updateStatus(getCurrentDbTypeCode(), topicId, levelNum, question.questionId, QuestionModel.STATUS_ANSWERED)
        }

        viewModelScope.launch(Dispatchers.Default) {
            dataSyncManager.incrementSolvedQuestionsCounter()
        }

        analyticsEventsManager.logQuestionSolve(question)

        // A wrong answer waits longer before navigation (800 ms against 500 ms), giving more time
        // to show the feedback.
        val navigateWithDelay = if (isCorrect) {
            soundManager.playSound("correct")
            500L
        } else {
            soundManager.playSound("wrong")
            800L
        }

        viewModelScope.sendChannelEvent(eventChannel, QuestionEvent.OnAnswerQuestion(isCorrect))
        navigateForward(navigateWithDelay)
    }

    /**
     * Called when the user clicks "Next" button.
     */
    fun onNextClicked() {
        viewModelScope.sendChannelEvent(eventChannel, QuestionEvent.OnNextClicked)
    }

    /**
     * Called when the user clicks on a hint.
     *
     * @param eHint The type of hint used.
     */
    fun onHintClicked(eHint: EHint) {
        // The click sound plays even when the question is already answered, but no hint is applied
        // then.
        soundManager.playSound("click")

        if (answered) return

        // With too few coins, only a reload event is sent and nothing is spent.
        if (dataSyncManager.getCoins() < eHint.rewardAmount) {
            sendReloadEvent()
            return
        }

        soundManager.playSound("hint")
        // Only the zoom-out and remove-answer hints act here. Any other hint, such as TAP, returns
        // after the hint sound has already played.
        when (eHint) {
            EHint.IMAGE_ZOOM_OUT -> applyImageZoomOutHint()
            EHint.REMOVE_ONE_ANSWER -> applyRemoveAnswerHint()
            else -> return
        }
    }

    fun onHintsDialogRequested() {
        soundManager.playSound("click")

        val hintsDialogData = HintsDialogData(
            eTopicType = ETopicType.TYPE_MC,
            eQuestionImageType = question.questionImageType,
            isZoomHintUsed = question.isZoomOutHintUsed
        )
        viewModelScope.sendChannelEvent(eventChannel, QuestionEvent.ShowHintsDialog(hintsDialogData))
    }

    /**
     * Called when user exits the dialog.
     */
    fun onExitRequested(isRewardedPopUpDisplayed: Boolean) {
        viewModelScope.sendChannelEvent(eventChannel, QuestionEvent.SetHandleBackPress(shouldHandle = false))
        viewModelScope.sendChannelEvent(eventChannel, QuestionEvent.GoBack(topicId, isRewardedPopUpDisplayed))
    }

    /**
     * Called when user exits the fragment by using the back press button.
     */
    fun onBackPressed() {
        sendReloadEvent()
    }

    /**
     * Called when user clicks on a share button.
     *
     * @param eSharePlatform The platform in which the user wants to share the question.
     */
    fun onShareClicked(eSharePlatform: ESharePlatform) {
        val eventValue = eSharePlatform.eventParamValue
        analyticsEventsManager.logQuestionShare(eventValue, question)

        viewModelScope.sendChannelEvent(eventChannel, QuestionEvent.OnShareQuestion(eSharePlatform))
    }

    fun onTapFree(tapNum: Int) {
        // The second flag, named isTutorialQuestion in the event, carries the free-tap eligibility
        // computed from topic, level, question index and try count.
        viewModelScope.sendChannelEvent(eventChannel, QuestionEvent.OnTapFree(tapNum, canUseFreeTap()))
    }

    fun onTapHint() {
        viewModelScope.launch(Dispatchers.Default) {
            statisticsDao.updateTapHintUsage(question.topicId)
        }

        // The tap hint records usage, subtracts its cost and shows a coin decrease, like the
        // other hints.
        val eHint = EHint.TAP
        // Unlike onHintClicked, this path does not check answered or the coin balance before
        // spending.
        analyticsEventsManager.logSpendVirtualCurrency("tap_hint", eHint.rewardAmount.toDouble())
        dataSyncManager.substractCoins(eHint.rewardAmount)

        soundManager.playSound("drop")
        soundManager.playSound("hint")
        sendShowCoinsAnimationEvent(eHint.rewardAmount, ECountAnimAction.DECREASE)
    }

    private fun applyImageZoomOutHint() {
        // The flag is set before the spend so that a dialog opened afterwards reports the hint as
        // used.
        question.isZoomOutHintUsed = true

        viewModelScope.launch(Dispatchers.Default) {
            statisticsDao.updateZoomOutHintUsage(question.topicId)
        }

        EHint.IMAGE_ZOOM_OUT.apply {
            analyticsEventsManager.logSpendVirtualCurrency("zoom_out_hint", rewardAmount.toDouble())
            dataSyncManager.substractCoins(rewardAmount)
            viewModelScope.sendChannelEvent(eventChannel, QuestionEvent.ZoomOutHintApplied)
            sendShowCoinsAnimationEvent(rewardAmount, ECountAnimAction.DECREASE)
        }
    }

    private fun applyRemoveAnswerHint() {
        viewModelScope.launch(Dispatchers.Default) {
            statisticsDao.updateRemoveAnswerHintUsage(question.topicId)
        }

        // For example, with 4 answers and 1 removed, 3 are left, so another wrong answer is
        // removed; on the next use 2 are left, so the question is answered as correct instead.
        val answersLeft = question.answersCount - removedAnswerIndices.size
        EHint.REMOVE_ONE_ANSWER.apply {
            analyticsEventsManager.logSpendVirtualCurrency("remove_one_answer_hint", rewardAmount.toDouble())
            dataSyncManager.substractCoins(rewardAmount)
            sendShowCoinsAnimationEvent(rewardAmount, ECountAnimAction.DECREASE)

            // The coins are spent in both branches, including when the hint ends by answering the
            // question.
            if (answersLeft == 2) {
                // only the correct answer and one wrong answer remain, so the hint solves the question
                onAnswerClicked(true)
            } else {
                val removeAnswerIndex = pickRandomWrongIndex()
                // The index is recorded before the event is sent, so a later pick cannot return it
                // again.
                removedAnswerIndices.add(removeAnswerIndex)

                viewModelScope.sendChannelEvent(eventChannel, QuestionEvent.RemoveOneAnswerHint(removeAnswerIndex))
            }
        }
    }

    /**
     * Draws random indices until one is neither the correct answer nor already removed. For
     * example, with 4 answers, correct index 1 and removed [3], draws of 1 or 3 are retried until
     * 0 or 2 comes up.
     */
    private fun pickRandomWrongIndex(): Int {
        var index: Int
        val rand = Random()

        do {
            index = rand.nextInt(question.answersCount)
        } while (
            // the correct answer isn't valid
            index == question.currentCorrectAnswerIndex ||

            // we should avoid removing answers that are already removed
            removedAnswerIndices.contains(index)
        )

        return index
    }

    private fun canUseFreeTap(): Boolean {
        return (
            topicId == 1
            && levelNum == 1      // First level
            && questionIndex <= 2 // First 3 questions
            && tryCount == 1      // First try
        )
    }

    /**
     * Navigates to the next question, or to the end screen when isLastQuestion is set.
     */
    private fun navigateForward(navigateWithDelay: Long) {
        // Runs on viewModelScope's main dispatcher, so the delay does not block and is cancelled
        // if the view model is cleared.
        viewModelScope.launch {
            delay(navigateWithDelay)
            // Loading is cleared after the delay, just before navigation.
            setLoadingState(false)

            if (isLastQuestion) {
                // On the last question, the level's last-try time is stored before the end screen
                // event.
                updateLastLevelLastTry(topicId, levelNum, System.currentTimeMillis())
                sendChannelEvent(eventChannel, QuestionEvent.NavigateToEnd)
            } else {
                // The open event is logged with the id of the question just answered, because the
                // next question is not known here.
                analyticsEventsManager.logQuestionOpen(topicId, levelNum, question.questionId)

                // Only topic and level details are passed on. The next question is not chosen
                // here, so the receiving screen must pick it from these arguments.
                val questionArgs = QuestionArgs(
                    topicId = topicId,
                    topicType = topicType,
                    topicTitle = topicTitle,
                    levelNum = levelNum
                )
                viewModelScope.sendChannelEvent(eventChannel, QuestionEvent.NavigateToNextQuestion(questionArgs))
            }
        }
    }

    private fun updateLastLevelLastTry(topicId: Int, levelNum: Int, solvingTime: Long) {
        viewModelScope.launch(Dispatchers.Default) {
            // The write runs in the background, so callers continue without waiting for it.
            questionDao.updateLastTry(getCurrentDbTypeCode(), levelNum, topicId, solvingTime)
        }
    }
}
