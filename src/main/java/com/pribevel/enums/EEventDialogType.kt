/*
 * The event the event dialog reports; both finishes pick the finished-level double-up ad.
 */
package com.pribevel.enums

enum class EEventDialogType {
    LEVEL_UNLOCK, TOPIC_UNLOCK, LEVEL_FINISH, TOPIC_FINISH
}
