/*
 * Drives the welcome dialog through a channel of one-shot events. ShowEvent is queued when the
 * view model is created. A reward click plays a sound, starts a coin-count animation for 1000
 * coins, then queues DismissEvent. Because the flow comes from receiveAsFlow, each event reaches
 * only one collector, once.
 */
package com.pribevel.dialogs

import androidx.lifecycle.viewModelScope
import com.pribevel.enums.ECountAnimAction
import com.pribevel.fragments.BaseViewModel
import com.pribevel.sync.DataSyncManager
import com.pribevel.sync.SoundManager
import com.pribevel.utils.extensions.sendChannelEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import javax.inject.Inject

@HiltViewModel
class WelcomeDialogViewModel @Inject constructor(
    private val soundManager: SoundManager,
    dataSyncManager: DataSyncManager
) : BaseViewModel(dataSyncManager) {

    /**
     * Created with default capacity, so each send waits until the fragment's collector takes the
     * event.
     */
    private val _eventFlow = Channel<ViewModelEvent>()
    val eventFlow = _eventFlow.receiveAsFlow()

    init {
        viewModelScope.sendChannelEvent(_eventFlow, ViewModelEvent.ShowEvent)
    }

    fun onRewardClicked() {
        // Play reward sound
        soundManager.playSound("reward")
        // Animates the coin count upward by WELCOME_BONUS_COINS before the dialog is told to
        // close.
        sendShowCoinsAnimationEvent(WELCOME_BONUS_COINS, ECountAnimAction.INCREASE)

        viewModelScope.sendChannelEvent(_eventFlow, ViewModelEvent.DismissEvent)
    }

    sealed class ViewModelEvent {
        object ShowEvent : ViewModelEvent()
        object DismissEvent : ViewModelEvent()
    }

    companion object {
        const val WELCOME_BONUS_COINS = 1000
    }
}
