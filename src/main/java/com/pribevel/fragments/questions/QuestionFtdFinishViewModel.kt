/*
 * Drives the screen shown after an FTD question is finished, turning button presses and ad results
 * into one-shot QuestionEvent commands for the fragment. Its inputs are three SavedStateHandle
 * values: solving time, whether the level is done, and whether the bonus ad button is offered.
 * These are read again on every call, not cached. Each handler either dismisses the screen or
 * calls nextQuestion. That method loads the level's questions from the database on the IO
 * dispatcher and emits a navigation event to the next unsolved question.
 */
package com.pribevel.fragments.questions

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import com.pribevel.dataClasses.QuestionArgs
import com.pribevel.dataClasses.RewardVideoData
import com.pribevel.db.PribevelDatabase
import com.pribevel.db.models.QuestionModel
import com.pribevel.enums.ECountAnimAction
import com.pribevel.enums.ERewardedAdType
import com.pribevel.sync.AnalyticsTracker
import com.pribevel.sync.DataSyncManager
import com.pribevel.sync.SoundManager
import com.pribevel.utils.extensions.sendChannelEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class QuestionFtdFinishViewModel(
    pribevelDatabase: PribevelDatabase,
    private val savedStateHandle: SavedStateHandle,
    private val analyticsEventsManager: AnalyticsTracker,
    soundManager: SoundManager,
    dataSyncManager: DataSyncManager,
) : BaseQuestionViewModel(dataSyncManager, analyticsEventsManager, soundManager, savedStateHandle, pribevelDatabase) {

    /**
     * Created with default capacity, so it is a rendezvous channel: a send waits until the
     * fragment collects it, and receiveAsFlow hands each event to only one collector.
     */
    private val questionEventChannel = Channel<QuestionEvent>()
    val questionEvents = questionEventChannel.receiveAsFlow()

    override val questionType: QuestionType get() {
        return QuestionType.FTD
    }

    /**
     * The fragment gets all three saved values in a single event; missing keys arrive as 0 and
     * false.
     */
    fun sendInitComplete() {
        viewModelScope.sendChannelEvent(
            questionEventChannel,
            QuestionEvent.InitComplete(
                solvingTime = readSolvingTime(),
                isAllQuestionsSolvedInLevel = isLastQuestionInLevelOrAllSolved(),
                shouldShowBonusAdButton = readShouldShowBonusAdButton()
            )
        )
    }

    /**
     * The optional bonus ad event is sent first, then back-press handling is switched off, and
     * only after that is Dismiss sent.
     */
    fun onCloseClicked() {
        if (readShouldShowBonusAdButton()) {
            viewModelScope.sendChannelEvent(
                questionEventChannel,
                QuestionEvent.ShowBonusAd
            )
        }
        viewModelScope.sendChannelEvent(
            questionEventChannel,
            QuestionEvent.SetHandleBackPress(
                shouldHandleBackPress = false
            )
        )
        viewModelScope.sendChannelEvent(
            questionEventChannel,
            QuestionEvent.Dismiss
        )
    }

    /**
     * Nothing happens when earned is false; otherwise the coin counter animates upward by coins,
     * then the level check picks between dismissing and moving on.
     */
    fun onCoinsEarned(earned: Boolean, coins: Int) {
        if (earned) {
            sendShowCoinsAnimationEvent(
                amount = coins,
                eCountAnimAction = ECountAnimAction.INCREASE
            )

            if (isLastQuestionInLevelOrAllSolved()) {
                viewModelScope.sendChannelEvent(
                    questionEventChannel,
                    QuestionEvent.Dismiss
                )
            } else {
                nextQuestion()
            }
        }
    }

    fun onDismissClicked() {
        viewModelScope.sendChannelEvent(
            questionEventChannel,
            QuestionEvent.SetHandleBackPress(
                shouldHandleBackPress = false
            )
        )
        viewModelScope.sendChannelEvent(
            questionEventChannel,
            QuestionEvent.Dismiss
        )
    }

    fun onBonusAdClicked() {
        // Fixed bonus reward of 120 coins with its two type labels; the fragment receives it
        // inside ShowRewardedAd.
        val rewardVideoData = RewardVideoData(
            eRewardedAdType = ERewardedAdType.BONUS,
            rewardAmount = 120,
            rewardedType = "question_bonus",
            rewardedCoinsType = "question_extra_coins_video"
        )
        viewModelScope.sendChannelEvent(
            questionEventChannel,
            QuestionEvent.ShowRewardedAd(
                rewardVideoData = rewardVideoData
            )
        )
    }

    fun onNextClicked() {
        nextQuestion()
    }

    /**
     * Unlike onCoinsEarned, the dismiss branch here also turns off back-press handling before
     * Dismiss is sent.
     */
    fun onBonusAdFinished() {
        viewModelScope.sendChannelEvent(
            questionEventChannel,
            QuestionEvent.ShowBonusAd
        )
        if (isLastQuestionInLevelOrAllSolved()) {
            viewModelScope.sendChannelEvent(
                questionEventChannel,
                QuestionEvent.SetHandleBackPress(
                    shouldHandleBackPress = false
                )
            )
            viewModelScope.sendChannelEvent(
                questionEventChannel,
                QuestionEvent.Dismiss
            )
        } else {
            nextQuestion()
        }
    }

    private fun nextQuestion() {
        // The database read runs on the IO dispatcher, and the resulting events are sent from this
        // coroutine.
        viewModelScope.launch(Dispatchers.IO) {
            val questions = questionDao.getQuestionsByTopicAndLevel(
                code = currentDbTypeCode,
                topicId = topicId,
                levelNum = levelNum
            )

            // The arguments built below store questionIndex + 1, so using questionNum directly as
            // an index points at the question after the current one. Example: with 5 questions and
            // current questionNum 3, the index is 3, the fourth question; with questionNum 5, 5 >=
            // 5 wraps it to 0.
            var questionIndex = questionNum
            if (questionIndex >= questions.size) {
                questionIndex = 0
            }

            // Checked again here because onNextClicked reaches this method without any check of
            // its own.
            if (isLastQuestionInLevelOrAllSolved()) {
                viewModelScope.sendChannelEvent(
                    questionEventChannel,
                    QuestionEvent.Dismiss
                )
            } else {
                // Skip past questions with status 2, wrapping around to the start of the list
                while (questions[questionIndex].status == QuestionModel.STATUS_SOLVED) {
                    // Example: in a 5-item list starting at index 3, with indices 3 and 4 solved,
                    // the index goes 3 to 4, then wraps to 0.
                    questionIndex++
                    if (questionIndex >= questions.size) {
                        questionIndex = 0
                    }
                }

                val question = questions[questionIndex]
                analyticsEventsManager.logQuestionOpen(
                    topicId = question.topicId,
                    levelNum = question.levelNum,
                    questionId = question.questionId
                )

                // Topic, level and total carry over from this screen's state; only the question id
                // and its 1-based position change.
                val questionArgs = QuestionArgs(
                    topicId = topicId,
                    topicType = topicType,
                    topicTitle = topicTitle,
                    levelNum = levelNum,
                    totalQuestions = totalQuestions,
                    questionId = question.questionId,
                    questionNum = questionIndex + 1
                )

                val action = QuestionFtdFinishFragmentDirections
                    .actionToQuestionFtdFragment(questionArgs)

                viewModelScope.sendChannelEvent(
                    questionEventChannel,
                    QuestionEvent.NavigateToNextQuestion(
                        action = action
                    )
                )
            }

        }
    }

    /**
     * Falls back to 0 when no solving time was saved.
     */
    private fun readSolvingTime(): Long {
        return savedStateHandle["solvingTime"] ?: 0L
    }

    /**
     * Falls back to false, so a missing key sends handlers down the next-question path.
     */
    private fun isLastQuestionInLevelOrAllSolved(): Boolean {
        return savedStateHandle["isLastQuestionInLevelOrAllSolved"] ?: false
    }

    /**
     * Falls back to false, hiding the bonus ad button and skipping ShowBonusAd in onCloseClicked.
     */
    private fun readShouldShowBonusAdButton(): Boolean {
        return savedStateHandle["shouldShowBonusAdButton"] ?: false
    }

    /**
     * One-shot commands the fragment reacts to; the objects carry no data, and the data classes
     * carry what the fragment needs to act.
     */
    sealed class QuestionEvent {
        object Dismiss : QuestionEvent()

        data class InitComplete(
            val solvingTime: Long,
            val isAllQuestionsSolvedInLevel: Boolean,
            val shouldShowBonusAdButton: Boolean,
        ) : QuestionEvent()

        data class NavigateToNextQuestion(
            val action: NavDirections
        ) : QuestionEvent()

        data class ShowRewardedAd(
            val rewardVideoData: RewardVideoData
        ) : QuestionEvent()

        data class SetHandleBackPress(
            val shouldHandleBackPress: Boolean
        ) : QuestionEvent()

        object ShowBonusAd : QuestionEvent()
    }
}
