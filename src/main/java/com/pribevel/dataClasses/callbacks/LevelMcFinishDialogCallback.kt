/*
 * The result the level finish dialog hands back, as one Serializable flag.
 */
package com.pribevel.dataClasses.callbacks

import java.io.Serializable

data class LevelMcFinishDialogCallback(val shouldAvoidInterstitial: Boolean) : Serializable
