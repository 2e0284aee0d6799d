/*
 * Backs a dialog by turning its calls into events on a single channel, which the UI collects as a
 * flow. init reads the stored level score on the IO dispatcher and emits loading, then completion
 * events. A reward sets a status that later init and dismiss events report.
 */
package com.pribevel.fragments.levels

import androidx.lifecycle.viewModelScope
import com.pribevel.db.PribevelDatabase
import com.pribevel.enums.EDoubleUpStatus
import com.pribevel.fragments.BaseViewModel
import com.pribevel.sync.DataSyncManager
import com.pribevel.utils.extensions.sendChannelEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class LevelMcFinishDialogViewModel(
    dataSyncManager: DataSyncManager,
    pribevelDatabase: PribevelDatabase
) : BaseViewModel(dataSyncManager) {
    sealed class Event {
        data class SetLoading(val isLoading: Boolean) : Event()
        data class InitComplete(val eDoubleUpStatus: EDoubleUpStatus, val levelScore: Int) : Event()
        data class OnDoubleUpRewarded(val rewardAmount: Int) : Event()
        data class DismissLevelMcFinishDialog(val shouldAvoidInterstitial: Boolean) : Event()
    }

    /**
     * An unbuffered channel, so each send waits until a collector takes the event, and
     * receiveAsFlow hands each event to only one collector.
     */
    private val eventChannel = Channel<Event>()
    val events = eventChannel.receiveAsFlow()

    private val levelDao = pribevelDatabase.levelDao()

    /**
     * Starts as INITIAL and becomes REWARDED only in onDoubleUpRewarded; nothing resets it.
     */
    private var doubleUpStatus = EDoubleUpStatus.INITIAL

    fun init(topicId: Int, levelNum: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            sendChannelEvent(eventChannel, Event.SetLoading(true))
            // A missing score counts as zero
            val score = levelDao.getLevelScore(
                code = getCurrentDbTypeCode(),
                topicId = topicId,
                levelNum = levelNum
            ) ?: 0
            sendChannelEvent(eventChannel, Event.SetLoading(false))
            // The status is read after the query returns, so a reward that lands first is reported
            // as REWARDED.
            sendChannelEvent(eventChannel, Event.InitComplete(doubleUpStatus, score))
        }
    }

    fun onDoubleUpRewarded(rewardAmount: Int) {
        doubleUpStatus = EDoubleUpStatus.REWARDED
        viewModelScope.sendChannelEvent(eventChannel, Event.OnDoubleUpRewarded(rewardAmount))
    }

    fun dismissDialog() {
        // shouldAvoidInterstitial is true only once a reward has been received.
        viewModelScope.sendChannelEvent(eventChannel, Event.DismissLevelMcFinishDialog(doubleUpStatus == EDoubleUpStatus.REWARDED))
    }
}
