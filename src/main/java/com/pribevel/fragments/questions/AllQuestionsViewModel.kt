/*
 * Backs the screen that lists one level's questions, taking topic, level and title from navigation
 * arguments in SavedStateHandle. loadQuestions builds the list rows on a background thread, and
 * every outcome reaches the UI as an Event on one stream: load finished, navigate, ask about a
 * retry, or exit. Clicks are routed by topic type. A solved FTD question is parked in the pending
 * fields while a retry dialog is shown, and onAlertDialogResult later picks it up to reset and
 * reopen it.
 */
package com.pribevel.fragments.questions

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import com.bumptech.glide.Glide
import com.pribevel.dataClasses.QuestionArgs
import com.pribevel.dataClasses.QuestionItem
import com.pribevel.db.PribevelDatabase
import com.pribevel.db.models.QuestionModel
import com.pribevel.enums.EAlertDialogType
import com.pribevel.enums.ETopicType
import com.pribevel.fragments.BaseViewModel
import com.pribevel.items.LevelListItem
import com.pribevel.sync.AnalyticsTracker
import com.pribevel.sync.DataSyncManager
import com.pribevel.sync.SoundManager
import com.pribevel.utils.extensions.sendChannelEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class AllQuestionsViewModel(
    private val application: Application,
    pribevelDb: PribevelDatabase,
    dataSyncManager: DataSyncManager,
    private val analyticsEventsManager: AnalyticsTracker,
    private val soundManager: SoundManager,
    private val savedStateHandle: SavedStateHandle,
) : BaseViewModel(dataSyncManager) {

    private val questionDao = pribevelDb.questionDao()

    /**
     * A default Channel has no buffer, so each send waits until the UI collects it, and
     * receiveAsFlow hands every event to exactly one collector.
     */
    private val eventChannel = Channel<Event>()
    private val eventFlow = eventChannel.receiveAsFlow()

    /**
     * Set only in onFtdQuestionClicked and read only by retryFtdQuestion, so the dialog answer can
     * be matched to the question that was clicked.
     */
    private var pendingQuestion: QuestionModel? = null
    private var pendingPosition: Int = 0
    private var pendingTotal: Int = 0

    /**
     * Re-read from saved state on every access; when the key is absent, every derived property
     * falls back to the values of a default QuestionArgs.
     */
    val questionArgs: QuestionArgs
        get() = savedStateHandle.get<QuestionArgs>("questionArgs") ?: QuestionArgs()
    val topicId: Int
        get() = questionArgs.topicId
    val levelNum: Int
        get() = questionArgs.levelNum
    val topicTitle: String
        get() = questionArgs.topicTitle
    val topicType: ETopicType
        get() = questionArgs.topicType

    sealed class Event {
        data class NavigateToQuestion(val action: NavDirections) : Event()
        data class InitComplete(
            val data: List<LevelListItem>,
            val dbTypeCode: String,
            val topicType: ETopicType,
            val shouldShowTutorial: Boolean
        ) : Event()
        object ShowRetryDialog : Event()
        object ExitRequested : Event()
    }

    val events: Flow<Event>
        get() = eventFlow

    /**
     * Runs on Dispatchers.IO because the DAO query and the image path lookups are called directly
     * here; InitComplete is sent only after every row is built.
     */
    fun loadQuestions() {
        viewModelScope.launch(Dispatchers.IO) {
            val data = ArrayList<LevelListItem>()

            val questions = questionDao.getQuestions(getCurrentDbTypeCode(), topicId, levelNum)
            questions.forEach {
                val imageUrl = dataSyncManager.getQuestionImageUrl(it.folder, it.image)
                val questionItem = QuestionItem(it, imageUrl)
                data.add(LevelListItem.QuestionItemRow(questionItem))

                // FTD questions get their edited image preloaded up front
                if (topicType == ETopicType.TYPE_FTD) {
                    val allFolderImagePath = dataSyncManager.getEditedImagePath(it.folder, it.image)
                    Glide.with(application.applicationContext).load(allFolderImagePath).preload()
                }
            }
            // The tutorial flag is true only when the interstitial count is exactly zero.
            val interstitialCount = dataSyncManager.getInterstitialCount()
            val shouldShowTutorial = interstitialCount == 0
            sendChannelEvent(eventChannel, Event.InitComplete(data, getCurrentDbTypeCode(), topicType, shouldShowTutorial))
        }
    }

    fun onExitRequested() {
        viewModelScope.sendChannelEvent(eventChannel, Event.ExitRequested)
    }

    /**
     * The click sound plays for every topic type, even those the when below ignores.
     */
    fun onQuestionClicked(questionModel: QuestionModel, position: Int, total: Int) {
        soundManager.playSound("click")
        when (topicType) {
            ETopicType.TYPE_NORMAL, ETopicType.TYPE_MC -> onNormalQuestionClicked(questionModel, position, total)
            ETopicType.TYPE_FTD -> onFtdQuestionClicked(questionModel, position, total)
            else -> {
            }
        }
    }

    /**
     * For example, clicking the row at position 2 of 10 gives arguments with currentItem 2 and
     * totalQuestions 10 for the question screen.
     */
    private fun openQuestion(questionModel: QuestionModel, currentItem: Int, totalQuestions: Int) {
        val args = QuestionArgs(
            topicId,
            topicType,
            topicTitle,
            levelNum,
            totalQuestions,
            questionModel.questionId,
            currentItem
        )
        val action = AllQuestionsFragmentDirections.actionAllQuestionsFragmentToQuestionFragment(args)
        viewModelScope.sendChannelEvent(eventChannel, Event.NavigateToQuestion(action))
    }

    /**
     * Builds the same arguments as openQuestion but navigates to the FTD graph instead of the
     * single question screen.
     */
    private fun openFtdQuestion(questionModel: QuestionModel, currentItem: Int, totalQuestions: Int) {
        val args = QuestionArgs(
            topicId,
            topicType,
            topicTitle,
            levelNum,
            totalQuestions,
            questionModel.questionId,
            currentItem
        )
        val action = AllQuestionsFragmentDirections.actionAllQuestionsFragmentToNavFtd(args)
        viewModelScope.sendChannelEvent(eventChannel, Event.NavigateToQuestion(action))
    }

    private fun onNormalQuestionClicked(questionModel: QuestionModel, currentItem: Int, totalQuestions: Int) {
        analyticsEventsManager.logQuestionOpen(questionModel.topicId, questionModel.levelNum, questionModel.questionId)
        openQuestion(questionModel, currentItem, totalQuestions)
    }

    private fun onFtdQuestionClicked(questionModel: QuestionModel, currentItem: Int, totalQuestions: Int) {
        // Status 2 asks for confirmation before the question is reset and reopened
        if (questionModel.status == QuestionModel.STATUS_SOLVED) {
            pendingQuestion = questionModel
            pendingPosition = currentItem
            pendingTotal = totalQuestions
            viewModelScope.sendChannelEvent(eventChannel, Event.ShowRetryDialog)
        } else {
            analyticsEventsManager.logQuestionOpen(questionModel.topicId, questionModel.levelNum, questionModel.questionId)
            openFtdQuestion(questionModel, currentItem, totalQuestions)
        }
    }

    /**
     * Other dialog types are ignored here.
     */
    fun onAlertDialogResult(dialogType: EAlertDialogType) {
        if (dialogType == EAlertDialogType.RETRY_QUESTION_FTD) {
            retryFtdQuestion()
        }
    }

    /**
     * Does nothing if no solved FTD question was parked by a click.
     */
    fun retryFtdQuestion() {
        val question = pendingQuestion ?: return
        // Logged before the reset, on the calling thread.
        analyticsEventsManager.logQuestionFtdRestart(question, getCurrentDbTypeCode())
        // The status, FTD points and solving time are cleared and written to the database before
        // navigation, so the reopened question starts from a fresh state.
        viewModelScope.launch(Dispatchers.IO) {
            question.status = QuestionModel.STATUS_NEW
            question.resetFtdPoints()
            question.solvingTime = 0
            questionDao.updateQuestion(question)
            // Reuses the position and total saved when the question was clicked.
            openFtdQuestion(question, pendingPosition, pendingTotal)
        }
    }
}
