/*
 * Runs a retry dialog after a level: init copies the topic, level and wait time from the
 * navigation args, starts a one-second countdown and sends InitComplete with the level, whether to
 * offer rating, a remote-config wait value and the topic title. Every result reaches the UI as an
 * Event through one channel read as a flow. The play and next handlers send DismissDialog at once,
 * while the rating path records the rating and dismisses only when the rating flow closes.
 */
package com.pribevel.fragments.levels

import android.os.CountDownTimer
import androidx.lifecycle.viewModelScope
import com.pribevel.db.PribevelDatabase
import com.pribevel.db.dao.LevelDao
import com.pribevel.fragments.BaseViewModel
import com.pribevel.sync.AnalyticsTracker
import com.pribevel.sync.DataSyncManager
import com.pribevel.utils.extensions.getTopicTitle
import com.pribevel.utils.extensions.sendChannelEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class LevelMcRetryDialogViewModel(
    dataSyncManager: DataSyncManager,
    private val analyticsEventsManager: AnalyticsTracker,
    pribevelDatabase: PribevelDatabase,
) : BaseViewModel(dataSyncManager) {
    sealed class Event {
        data class InitComplete(
            val levelNum: Int,
            val shouldShowRankUsOption: Boolean,
            val waitingTimeBetweenLevels: Long,
            val topicTitle: String,
        ) : Event()

        object TimerFinished : Event()

        data class OnTimerTick(val timeRemaining: Long) : Event()

        data class DismissDialog(val shouldNavigate: Boolean, val levelNum: Int) : Event()
    }

    /**
     * Null until startCountdown builds it, which is what marks the timer as started.
     */
    private var countDownTimer: CountDownTimer? = null
    private var waitingTime: Long = 0

    /**
     * A default Channel has no buffer, so each send waits until the UI collects it.
     */
    private val eventChannel = Channel<Event>()
    val events = eventChannel.receiveAsFlow()

    private val levelDao: LevelDao = pribevelDatabase.levelDao()
    private val topicDao = pribevelDatabase.topicDao()

    private var rankUsClicked = false


    private fun startCountdown() {
        // A second init call keeps the first timer running instead of starting another.
        if (countDownTimer != null) return

        // Ticks every 1000 ms, so a waitingTime of 5000 gives ticks near 5000, 4000 and so on,
        // then onFinish.
        countDownTimer = object : CountDownTimer(waitingTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                viewModelScope.sendChannelEvent(eventChannel, Event.OnTimerTick(millisUntilFinished))
            }

            override fun onFinish() {
                viewModelScope.sendChannelEvent(eventChannel, Event.TimerFinished)
            }
        }
        countDownTimer!!.start()
    }


    fun onPlayAgainClicked() {
        viewModelScope.sendChannelEvent(eventChannel, Event.DismissDialog(true, levelNum))
    }

    fun onRankUsClicked() {
        rankUsClicked = true

        viewModelScope.launch {
            // These three steps share one coroutine, so the level write happens before setRatedUs
            // and the rating log.
            levelDao.updateLevelStatus(
                getCurrentDbTypeCode(),
                topicId,
                levelNum,
                0L,
            )
            dataSyncManager.setRatedUs(true)

            analyticsEventsManager.logRating("retry_level_mc")
        }
    }

    fun onNextLevelClicked() {
        viewModelScope.sendChannelEvent(eventChannel, Event.DismissDialog(true, levelNum))
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the timer, so no more ticks or finish events are sent once the ViewModel is
        // cleared.
        countDownTimer?.cancel()
    }

    /**
     * Stays -1 until init runs, so handlers called earlier send -1.
     */
    var levelNum = -1
        private set

    var topicId = -1
        private set

    fun init(args : LevelMcRetryDialogFragmentArgs) {
        topicId = args.topicId
        levelNum = args.levelNum
        waitingTime = args.timeInMills

        startCountdown()
        // shouldShowRankUsOption is true only while the user has not rated yet.
        viewModelScope.launch(Dispatchers.Main) {
            this.sendChannelEvent(
                eventChannel,
                Event.InitComplete(
                    levelNum,
                    !dataSyncManager.isRatedUs,
                    dataSyncManager.remoteConfigCounter,
                    // The dialog's args hold only the topic id, so the title is read from the topic.
                    topicDao.getTopic(topicId, getCurrentDbTypeCode())?.getTopicTitle() ?: ""
                )
            )
        }
    }

    fun onRankUsFlowClosed() {
        // Closing the rating flow without a click on rank us leaves the dialog open.
        if (rankUsClicked) {
            viewModelScope.sendChannelEvent(eventChannel, Event.DismissDialog(true, levelNum))
        }
    }
}
