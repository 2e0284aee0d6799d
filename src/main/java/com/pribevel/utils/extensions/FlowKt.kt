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
    delay: Long = 0
) {
    // Emits on the Default dispatcher after the delay; a suspended emit waits for slow subscribers
    // there, not on the caller's thread.
    this.launch(Dispatchers.Default) {
        delay(delay)
        emitSharedFlowValue(flow, value)
    }
}

// The same, for callers that pass the scope as the first argument.
@JvmName("launchSharedFlowEventIn")
fun <T> launchSharedFlowEvent(scope: CoroutineScope, flow: MutableSharedFlow<T>, value: T, delay: Long = 0) =
    scope.launchSharedFlowEvent(flow, value, delay)

fun <T> CoroutineScope.sendChannelEvent(channel: Channel<T>, value: T, delayMillis: Long = 0) {
    // Uses the scope's own dispatcher; send suspends until the channel has room or a receiver.
    this.launch {
        delay(delayMillis)
        channel.send(value)
    }
}

// The same, for callers that pass the scope as the first argument.
@JvmName("sendChannelEventIn")
fun <T> sendChannelEvent(scope: CoroutineScope, channel: Channel<T>, event: T) = scope.sendChannelEvent(channel, event)
