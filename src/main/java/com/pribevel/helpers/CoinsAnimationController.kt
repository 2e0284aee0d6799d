/*
 * Carries coin-animation commands from any caller to whoever collects eventFlow, through one
 * shared channel. Each send function wraps its arguments in a CoinsAnimationEvent and hands it to
 * sendChannelEvent in the caller's scope.
 */
package com.pribevel.helpers

import com.pribevel.enums.ECountAnimAction
import com.pribevel.utils.extensions.sendChannelEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

object CoinsAnimationController {
    sealed class CoinsAnimationEvent {
        data class BlockScreen(val shouldBlock: Boolean) : CoinsAnimationEvent()
        data class ShowCoinsAnimation(val coinsAmount: Int, val eCountAnimAction: ECountAnimAction, val shouldShowCoinsSpreadAnimation: Boolean) : CoinsAnimationEvent()
        object ResetCoinsAnimation : CoinsAnimationEvent()
        object StopCoinsAnimation : CoinsAnimationEvent()
    }

    /**
     * The channel is created without a capacity, so it is a rendezvous channel: a send waits until
     * a collector takes the event. receiveAsFlow gives each event to only one collector, even if
     * several collect.
     */
    private val eventChannel = Channel<CoinsAnimationEvent>()
    val eventFlow = eventChannel.receiveAsFlow()
    var lastTimestamp: Long = 0

    fun sendBlockScreen(coroutineScope: CoroutineScope, shouldBlock: Boolean) {
        coroutineScope.sendChannelEvent(eventChannel, CoinsAnimationEvent.BlockScreen(shouldBlock))
    }

    fun sendShowCoinsAnimation(scope: CoroutineScope, coins: Int, action: ECountAnimAction, blockScreen: Boolean) {
        scope.sendChannelEvent(eventChannel, CoinsAnimationEvent.ShowCoinsAnimation(coins, action, blockScreen))
    }

    fun sendResetCoinsAnimation(coroutineScope: CoroutineScope) {
        coroutineScope.sendChannelEvent(eventChannel, CoinsAnimationEvent.ResetCoinsAnimation)
    }

    fun sendStopCoinsAnimation(coroutineScope: CoroutineScope) {
        coroutineScope.sendChannelEvent(eventChannel, CoinsAnimationEvent.StopCoinsAnimation)
    }
}
