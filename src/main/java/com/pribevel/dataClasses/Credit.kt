/*
 * Pairs a text with a link; both default to empty strings.
 */
package com.pribevel.dataClasses

data class Credit(val text: String = "", val link: String = "")
