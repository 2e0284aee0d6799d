/*
 * Declares three constants, NEXT, BACK and VIDEO, naming navigation targets.
 */
package com.pribevel.customViews

enum class NavTarget {
    NEXT,
    BACK,
    VIDEO
}
