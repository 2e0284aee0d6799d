/*
 * Immutable holder for a single header text ID.
 */
package com.pribevel.dataClasses

data class AboutHeaderItem(val headerTextID: Int)
