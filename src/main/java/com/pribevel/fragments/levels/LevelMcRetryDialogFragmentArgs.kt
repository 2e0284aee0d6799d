/*
 * Rebuilds the level retry dialog's three navigation arguments from a Bundle. fromBundle reads the
 * keys in order and throws IllegalArgumentException at the first one that is absent, so a caller
 * must supply timeInMills, topicId and levelNum before the arguments can be read.
 */
package com.pribevel.fragments.levels

import android.os.Bundle
import androidx.navigation.NavArgs

data class LevelMcRetryDialogFragmentArgs(
    val timeInMills: Long,
    val topicId: Int,
    val levelNum: Int
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LevelMcRetryDialogFragmentArgs {
            // The Bundle's class loader is set to this class's loader before any value is read
            // from the Bundle.
            bundle.classLoader = LevelMcRetryDialogFragmentArgs::class.java.classLoader
            val __timeInMills : Long
            if (bundle.containsKey("timeInMills")) {
                __timeInMills = bundle.getLong("timeInMills")

            } else {
                throw IllegalArgumentException("Required argument \"timeInMills\" is missing and does not have an android:defaultValue")
            }
            val __topicId : Int
            if (bundle.containsKey("topicId")) {
                __topicId = bundle.getInt("topicId")

            } else {
                throw IllegalArgumentException("Required argument \"topicId\" is missing and does not have an android:defaultValue")
            }
            val __levelNum : Int
            if (bundle.containsKey("levelNum")) {
                __levelNum = bundle.getInt("levelNum")

            } else {
                throw IllegalArgumentException("Required argument \"levelNum\" is missing and does not have an android:defaultValue")
            }
            return LevelMcRetryDialogFragmentArgs(__timeInMills, __topicId, __levelNum)
        }
    }
}
