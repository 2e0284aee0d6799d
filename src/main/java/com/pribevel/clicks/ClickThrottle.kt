package com.pribevel.clicks

/**
 * When the last accepted tap happened (SystemClock.elapsedRealtime), shared by every view so a quick second tap
 * is dropped.
 */
object ClickThrottle {
    // No tap yet: far enough back that the first tap always passes.
    var lastClickTime: Long = -1_000L
}
