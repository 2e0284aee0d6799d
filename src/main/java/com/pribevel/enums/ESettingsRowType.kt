/*
 * The kinds of rows a settings list can show.
 */
package com.pribevel.enums

enum class ESettingsRowType {
    SOUNDS, RESET_GAME, STATISTICS, CHANGE_LANGUAGE, CHANGE_DB_TYPE, ABOUT
}
