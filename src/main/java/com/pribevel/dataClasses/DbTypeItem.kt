/*
 * Bundles a database type with its completion percentage and current-type flag.
 */
package com.pribevel.dataClasses

import com.pribevel.enums.EDbType

data class DbTypeItem(val eDbType: EDbType,
                      val completePercent: Int,
                      val isCurrentDbType: Boolean)
