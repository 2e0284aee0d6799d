/*
 * Holds the logic for the FTD wrong-answer screen and sends its results to the fragment as
 * one-shot UiEvents over a channel. The fragment asks for init, back, retry or next, and each
 * request ends as an event on failEventFlow. Choosing the next question reads the level's
 * questions from the database on the IO dispatcher and moves past solved ones.
 */
package com.pribevel.fragments.questions

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import com.pribevel.dataClasses.QuestionArgs
import com.pribevel.db.PribevelDatabase
import com.pribevel.db.models.QuestionModel
import com.pribevel.sync.AnalyticsTracker
import com.pribevel.sync.DataSyncManager
import com.pribevel.sync.SoundManager
import com.pribevel.utils.extensions.sendChannelEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class QuestionFtdFailViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val analyticsEventsManager: AnalyticsTracker,
    dataSyncManager: DataSyncManager,
    soundManager: SoundManager,
    pribevelDatabase: PribevelDatabase,
) : BaseQuestionViewModel(dataSyncManager, analyticsEventsManager, soundManager, savedStateHandle, pribevelDatabase) {

    override val questionType: QuestionType
        get() = QuestionType.FTD

    sealed class UiEvent {
        data class NavigateToQuestion(val action: NavDirections) : UiEvent()
        object NavigateBack : UiEvent()
        data class InitComplete(val isLastQuestionInLevelOrAllSolved: Boolean) : UiEvent()
    }

    /**
     * A rendezvous channel exposed with receiveAsFlow hands each event to one collector only, so a
     * navigation event is consumed once rather than replayed.
     */
    private val eventChannel = Channel<UiEvent>()
    val failEventFlow = eventChannel.receiveAsFlow()

    fun emitInitComplete() {
        viewModelScope.sendChannelEvent(
            eventChannel,
            UiEvent.InitComplete(isLastQuestionInLevelOrAllSolved = isLastQuestionSolved())
        )
    }

    fun emitBackNavigation() {
        viewModelScope.sendChannelEvent(eventChannel, UiEvent.NavigateBack)
    }

    /**
     * This reuses the current questionArgs, so the FTD screen reopens on the same question.
     */
    fun emitNavigateToAction() {
        val navAction =
            QuestionFtdFailFragmentDirections.actionQuestionFtdFailFragmentToQuestionFtdFragment(questionArgs)
        viewModelScope.sendChannelEvent(eventChannel, UiEvent.NavigateToQuestion(navAction))
    }

    fun nextQuestion() {
        loadNextQuestion()
    }

    private fun isLastQuestionSolved(): Boolean {
        // A missing flag counts as false.
        return savedStateHandle.get<Boolean>("isLastQuestionInLevelOrAllSolved") ?: false
    }

    private fun loadNextQuestion() {
        viewModelScope.launch(Dispatchers.IO) {
            val questions = questionDao.getQuestionsForLevel(getCurrentDbTypeCode(), topicId, levelNum)
            // questionNum is the 1-based number of the current question, so as an index it already
            // points at the next one: with 5 questions, question 2 gives index 2 (the third
            // question), and question 5 wraps to index 0.
            var indexOfNextUnsolved = if (questionNum >= questions.size) 0 else questionNum

            // A finished level sends the user back instead of searching for an unsolved question.
            if (isLastQuestionSolved()) {
                viewModelScope.sendChannelEvent(eventChannel, UiEvent.NavigateBack)
                return@launch
            }

            // Status 2 marks an already solved question; skip those, wrapping around the level
            while (questions[indexOfNextUnsolved].status == QuestionModel.STATUS_SOLVED) {
                indexOfNextUnsolved++
                if (indexOfNextUnsolved >= questions.size) indexOfNextUnsolved = 0
            }

            val currentQuestion = questions[indexOfNextUnsolved]
            // The open is logged for the question actually chosen, after the skipping.
            analyticsEventsManager.logQuestionOpen(
                currentQuestion.topicId, currentQuestion.levelNum, currentQuestion.questionId
            )

            // The index is turned back into a 1-based number, so the chosen index 2 becomes
            // question 3.
            val questionArgs = QuestionArgs(
                topicId, topicType, topicTitle, levelNum, totalQuestions,
                currentQuestion.questionId, indexOfNextUnsolved + 1
            )
            val navAction =
                QuestionFtdFailFragmentDirections.actionQuestionFtdFailFragmentToQuestionFtdFragment(questionArgs)
            viewModelScope.sendChannelEvent(eventChannel, UiEvent.NavigateToQuestion(navAction))
        }
    }
}
