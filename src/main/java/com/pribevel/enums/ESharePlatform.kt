package com.pribevel.enums

/**
 * eventParamValue is the analytics "share_platform" value.
 */
enum class ESharePlatform(val eventParamValue: String) {
    /**
     * The lowercase values are sent to analytics exactly as written.
     */
    WHATSAPP("whatsapp"), INSTAGRAM("instagram"), LINE("line")
}
