package com.pribevel.dataClasses.callbacks

import com.pribevel.enums.EAlertDialogType
import java.io.Serializable

/**
 * The result an alert dialog hands back: which dialog was answered.
 */
data class AlertDialogCallback(val alertDialogType: EAlertDialogType) : Serializable
