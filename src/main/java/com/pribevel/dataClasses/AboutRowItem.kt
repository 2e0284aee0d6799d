package com.pribevel.dataClasses

import com.pribevel.enums.EAboutRowType

/**
 * text is var so it can be filled in after creation; link defaults to empty.
 */
data class AboutRowItem(val rowType: EAboutRowType, var text: String = "", val link: String = "")
