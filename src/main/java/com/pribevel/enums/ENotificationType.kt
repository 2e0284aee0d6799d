package com.pribevel.enums

/**
 * value is the intent extra "type"; COINS and WEB come from push payloads.
 */
enum class ENotificationType(val value: String) {
    /**
     * The values are matched as exact lowercase strings.
     */
    COINS("coins"), WEB("web"), RETURN("return"), DAILY("daily")
}
