package com.pribevel.dataClasses

import com.pribevel.enums.ESettingsRowType

/**
 * iconRes is var so the sounds row can switch its icon in place.
 */
data class SettingsRowItem(val rowType: ESettingsRowType, val titleRes: Int, var iconRes: Int)
