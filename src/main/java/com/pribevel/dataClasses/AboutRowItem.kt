package com.pribevel.dataClasses

import com.pribevel.enums.EAboutRowType

/**
 * rowText is var so it can be filled in after creation; rowLink defaults to empty.
 */
data class AboutRowItem(val rowType: EAboutRowType, var rowText: String = "", val rowLink: String = "")
