/*
 * The retry dialog's result: a level number and whether to navigate.
 */
package com.pribevel.dataClasses.callbacks

import java.io.Serializable

data class LevelMcRetryDialogCallback(val levelNum: Int, val shouldNavigate: Boolean) : Serializable
