/*
 * Whether a level's reward has already been doubled by an ad.
 */
package com.pribevel.enums

enum class EDoubleUpStatus {
    INITIAL, REWARDED
}
