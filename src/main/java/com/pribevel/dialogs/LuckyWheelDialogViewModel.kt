/*
 * Holds the event channel for the lucky wheel dialog and turns button presses into UI events. The
 * constructor sends Init. Each click handler plays the click sound and sends Dismiss, and the
 * positive handler also sends Complete, all through viewModelScope.
 */
package com.pribevel.dialogs

import androidx.lifecycle.viewModelScope
import com.pribevel.fragments.BaseViewModel
import com.pribevel.sync.DataSyncManager
import com.pribevel.sync.SoundManager
import com.pribevel.utils.extensions.sendChannelEvent
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class LuckyWheelDialogViewModel(
    private val soundManager: SoundManager,
    dataSyncManager: DataSyncManager
) : BaseViewModel(dataSyncManager) {

    //------------------------------------------------------------------------------------------
    //region Channel
    private val events = Channel<LuckyWheelUiEvent>()
    /**
     * Channel() with no capacity is a rendezvous channel, so each send waits until a collector
     * takes the event. receiveAsFlow hands each event to only one collector, so an event is
     * consumed once and is not replayed to a later collector.
     */
    val eventFlow: Flow<LuckyWheelUiEvent> = events.receiveAsFlow()
    //endregion

    //------------------------------------------------------------------------------------------
    //region Helper classes
    sealed class LuckyWheelUiEvent {
        object Init : LuckyWheelUiEvent()
        object Dismiss : LuckyWheelUiEvent()
        object Complete : LuckyWheelUiEvent()
    }
    //endregion

    //------------------------------------------------------------------------------------------
    //region Users functions

    init {
        sendChannelEvent(LuckyWheelUiEvent.Init)
    }

    fun onPositiveClick() {
        soundManager.playSound("click")
        sendChannelEvent(LuckyWheelUiEvent.Dismiss)
        // Complete is sent after Dismiss, in that order, on a positive click only.
        sendChannelEvent(LuckyWheelUiEvent.Complete)
    }

    fun onNegativeClick() {
        soundManager.playSound("click")
        sendChannelEvent(LuckyWheelUiEvent.Dismiss)
    }

    private fun sendChannelEvent(event: LuckyWheelUiEvent) =
        viewModelScope.sendChannelEvent(events, event)
    //endregion

}
