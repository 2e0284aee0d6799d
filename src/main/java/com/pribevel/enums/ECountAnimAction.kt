package com.pribevel.enums

/**
 * sign is shown in front of the floating count.
 */
enum class ECountAnimAction(val sign: String) {
    /**
     * DECREASE uses the ASCII hyphen-minus, not a typographic minus.
     */
    INCREASE("+"), DECREASE("-")
}
