/*
 * Wraps a single EHint value in an immutable data class.
 */
package com.pribevel.dataClasses

import com.pribevel.enums.EHint

data class HintRowItem(val eHint: EHint)
