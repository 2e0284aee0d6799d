package com.pribevel.dialogs.eventDialog

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.pribevel.dataClasses.EventDialogData
import com.pribevel.dataClasses.RewardVideoData
import com.pribevel.enums.EEventDialogType
import com.pribevel.enums.ERewardedAdType
import com.pribevel.managers.adsManager.AdsManager
import com.pribevel.sync.SoundManager
import com.pribevel.utils.extensions.sendChannelEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import javax.inject.Inject

@HiltViewModel
class EventDialogViewModel @Inject constructor(
    application: Application,
    private val adsManager: AdsManager,
    private val soundManager: SoundManager
) : AndroidViewModel(application) {

    /**
     * Received as a flow, each Init or Dismiss is delivered once and not replayed to a later
     * collector.
     */
    private val eventChannel = Channel<Event>()
    val events = eventChannel.receiveAsFlow()

    private var eventDialogData: EventDialogData? = null

    fun init(data: EventDialogData?) {
        // A dialog opened without data has nothing to show and closes at once.
        if (data == null) {
            viewModelScope.sendChannelEvent(eventChannel, Event.Dismiss(false))
            return
        }
        // Kept for the double-up, which needs the dialog type and the reward amount.
        eventDialogData = data
        viewModelScope.sendChannelEvent(eventChannel, Event.Init(data))
    }

    /**
     * The double-up ad pays the dialog's reward once more; AdsManager credits it when the ad
     * rewards the player.
     */
    fun onDoubleUpClicked() {
        // A click before init got data does nothing.
        val data = eventDialogData ?: return
        soundManager.playSound("click")
        // Both finish types use the finished ad type; both unlock types use the unlocked one.
        val adType = when (data.eventDialogType) {
            EEventDialogType.LEVEL_FINISH, EEventDialogType.TOPIC_FINISH -> ERewardedAdType.LEVEL_FINISHED_DOUBLE_UP
            else -> ERewardedAdType.LEVEL_UNLOCKED_DOUBLE_UP
        }
        adsManager.showRewardedAd(
            RewardVideoData(adType, data.rewardAmount, "event_dialog_double_up", "double_up")
        )
    }

    /**
     * A rewarded double-up closes the dialog and skips the next interstitial, since an ad was
     * just shown; an unrewarded one leaves the dialog open.
     */
    fun onDoubleUpAdClosed(isRewarded: Boolean) {
        if (isRewarded) {
            soundManager.playSound("reward")
            viewModelScope.sendChannelEvent(eventChannel, Event.Dismiss(true))
        }
    }

    fun onCloseClicked() {
        soundManager.playSound("click")
        // A plain close sends false, so the screen below may still show its interstitial.
        viewModelScope.sendChannelEvent(eventChannel, Event.Dismiss(false))
    }

    sealed class Event {
        data class Init(val data: EventDialogData) : Event()
        data class Dismiss(val shouldAvoidInterstitial: Boolean) : Event()
    }
}
