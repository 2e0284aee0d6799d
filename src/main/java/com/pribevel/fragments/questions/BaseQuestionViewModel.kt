package com.pribevel.fragments.questions

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.pribevel.dataClasses.QuestionArgs
import com.pribevel.db.PribevelDatabase
import com.pribevel.db.dao.QuestionDao
import com.pribevel.db.dao.StatisticsDao
import com.pribevel.enums.ECountAnimAction
import com.pribevel.enums.ETopicType
import com.pribevel.fragments.BaseViewModel
import com.pribevel.sync.AnalyticsTracker
import com.pribevel.sync.DataSyncManager
import com.pribevel.sync.SoundManager
import com.pribevel.utils.extensions.sendChannelEvent
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * Abstract base class for question ViewModels.
 * Contains shared logic for handling arguments, user actions, and common events.
 */
abstract class BaseQuestionViewModel constructor(
    dataSyncManager: DataSyncManager,
    private val analyticsEventsManager: AnalyticsTracker,
    private val soundManager: SoundManager,
    private val savedStateHandle: SavedStateHandle,
    pribevelDb: PribevelDatabase
) : BaseViewModel(dataSyncManager) {

    enum class QuestionType { NORMAL, FTD, MC }

    // --- Argument Access Helpers ---
    protected val questionArgs: QuestionArgs
        get() = savedStateHandle.get<QuestionArgs>("questionArgs") ?: QuestionArgs()

    protected val levelNum: Int get() = questionArgs.levelNum
    protected val topicId: Int get() = questionArgs.topicId
    protected val questionId: Int get() = questionArgs.questionId
    protected val totalQuestions: Int get() = questionArgs.totalQuestions
    protected val questionNum: Int get() = questionArgs.questionNum
    protected val topicType: ETopicType get() = questionArgs.topicType
    protected val topicTitle: String get() = questionArgs.topicTitle

    private var rewardPending = false

    protected val statisticsDao: StatisticsDao = pribevelDb.statisticsDao()
    protected val questionDao: QuestionDao = pribevelDb.questionDao()

    protected var questionStartTime = 0L

    // --- Shared UI Events ---
    private val eventChannel = Channel<UiEvent>()
    val eventFlow = eventChannel.receiveAsFlow()

    sealed class UiEvent {
        object NavigateToFinish : UiEvent()
        object ShowBonusAd : UiEvent()
        object ShowHelpDialog : UiEvent()
        object ShowExitDialog : UiEvent()
    }

    /**
     * Defines the type of question currently being handled.
     * Implemented by subclasses to inform the base logic.
     */
    abstract val questionType: QuestionType

    open fun onScreenStart() {
        // The start time is reset on every screen start, so the solving time counts only from the
        // latest resume.
        questionStartTime = Calendar.getInstance().timeInMillis
        // The flag is cleared before the animation is played, so a reward granted once is shown
        // only once.
        if (rewardPending) {
            rewardPending = false
            soundManager.playSound("reward")
            sendShowCoinsAnimationEvent(1000, ECountAnimAction.INCREASE)
        }
    }

    open fun onExitClicked() {
        soundManager.playSound("click")
        viewModelScope.sendChannelEvent(eventChannel, UiEvent.ShowExitDialog)
    }

    /**
     * Handles the user clicking the "Rate Us" option.
     * Marks the user as having rated, optionally grants coins and logs analytics.
     *
     * @param rewardUser Whether the user gets coins for rating.
     * @param ratingType A string identifying how the rating was provided.
     */
    fun onRateUsClicked(rewardUser: Boolean, ratingType: String) {
        // Launch a coroutine on a background dispatcher to handle logic
        viewModelScope.launch(Dispatchers.Default) {
            // Once marked as rated, the rating dialog check is skipped
            dataSyncManager.setRatedUs(true)

            // The coin animation is played on the next screen start
            if(rewardUser){
                // Only the animation is deferred here; the 1000 coins are added at once and match
                // the amount shown by the animation.
                rewardPending = true
                dataSyncManager.addCoins(1000)
            }

            // Record the specific rating event in analytics tracker
            analyticsEventsManager.logRating(ratingType)
        }
    }
    fun onHelpClicked() {
        soundManager.playSound("click")
        viewModelScope.sendChannelEvent(eventChannel, UiEvent.ShowHelpDialog)
    }

    protected fun checkDialogs() {
        viewModelScope.launch(Dispatchers.Default) {
            // Both branches make the same two checks, so the question type does not change the
            // result at present.
            if (questionType == QuestionType.MC) {
                checkRatingDialog()
                checkSpinTheWheelDialog()
            } else {
                checkRatingDialog()
                checkSpinTheWheelDialog()
            }
        }
    }

    /**
     * This launches its own coroutine, so it runs alongside checkSpinTheWheelDialog rather than
     * finishing before it.
     */
    private fun checkRatingDialog(){
        viewModelScope.launch(Dispatchers.Default) {
            if(dataSyncManager.isRatedUs){
                return@launch
            }
            val storedInterstitialCount = dataSyncManager.getInterstitialCount()

            // The dialog fires once, when the stored count is one below the first pick number; for
            // example, with a pick number of 3 it fires at a count of 2.
            if (!dataSyncManager.isRateUsDialogAppeared && storedInterstitialCount == (dataSyncManager.remoteConfigLong - 1).toInt()) {
                dataSyncManager.setRateUsDialogAppeared(true)
                sendChannelEvent(eventChannel, UiEvent.NavigateToFinish)
            } else if (levelNum > dataSyncManager.lastLevelRating && levelNum % dataSyncManager.remoteConfigTimestamp.toInt() == 0) {
                // The level is recorded first, so the same level never triggers this again.
                dataSyncManager.setLastLevelRating(levelNum)
                sendChannelEvent(eventChannel, UiEvent.ShowBonusAd)
            }
        }
    }
}
