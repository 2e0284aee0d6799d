package com.pribevel.utils.extensions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

suspend fun <T> emitSharedFlowValue(flow: MutableSharedFlow<T>, value: T) {
    flow.emit(value)
}

fun <T> CoroutineScope.launchSharedFlowEvent(
    flow: MutableSharedFlow<T>,
    value: T,
    delayMillis: Long = 0
) {
    // Emits on the Default dispatcher after the delay; a suspended emit waits for slow subscribers
    // there, not on the caller's thread.
    this.launch(Dispatchers.Default) {
        delay(delayMillis)
        emitSharedFlowValue(flow, value)
    }
}

fun <T> CoroutineScope.sendChannelEvent(channel: Channel<T>, value: T, delayMillis: Long = 0) {
    // Uses the scope's own dispatcher; send suspends until the channel has room or a receiver.
    this.launch {
        delay(delayMillis)
        channel.send(value)
    }
}
