/*
 * Rebuilds QuestionFtdFinishFragment's four required arguments from a navigation Bundle, reading
 * them in declaration order and throwing on the first one that is missing. A Bundle lacking both
 * solvingTime and shouldShowBonusAdButton therefore reports only solvingTime. questionArgs must
 * also be non-null and of a Parcelable or Serializable type.
 */
package com.pribevel.fragments.questions

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.pribevel.dataClasses.QuestionArgs
import java.io.Serializable

/** Navigation arguments of QuestionFtdFinishFragment. **/
data class QuestionFtdFinishFragmentArgs (

    val questionArgs: QuestionArgs,
    val solvingTime: Long,
    val isLastQuestionInLevelOrAllSolved: Boolean,
    val shouldShowBonusAdButton: Boolean

): NavArgs {

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): QuestionFtdFinishFragmentArgs {
            // The class loader must be set before any read so that QuestionArgs can be
            // unmarshalled with the app's classes.
            bundle.classLoader = QuestionFtdFinishFragmentArgs::class.java.classLoader
            val __questionArgs : QuestionArgs?
            if (bundle.containsKey("questionArgs")) {
                // This tests the declared class, not the stored value. A value of another type
                // fails the cast below with ClassCastException.
                if (Parcelable::class.java.isAssignableFrom(QuestionArgs::class.java) ||
                    Serializable::class.java.isAssignableFrom(QuestionArgs::class.java)) {
                    __questionArgs = bundle.get("questionArgs") as QuestionArgs?
                } else {
                    throw UnsupportedOperationException(QuestionArgs::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__questionArgs == null) {
                    throw IllegalArgumentException("Argument \"questionArgs\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"questionArgs\" is missing and does not have an android:defaultValue")
            }
            val __solvingTime : Long
            // getLong returns 0 for an absent key, so only this containsKey check tells a missing
            // argument apart from a real zero solving time.
            if (bundle.containsKey("solvingTime")) {
                __solvingTime = bundle.getLong("solvingTime")
            } else {
                throw IllegalArgumentException("Required argument \"solvingTime\" is missing and does not have an android:defaultValue")
            }
            val __isLastQuestionInLevelOrAllSolved : Boolean
            // As with solvingTime, getBoolean would quietly give false for an absent key, so each
            // flag is checked for presence before it is read.
            if (bundle.containsKey("isLastQuestionInLevelOrAllSolved")) {
                __isLastQuestionInLevelOrAllSolved = bundle.getBoolean("isLastQuestionInLevelOrAllSolved")
            } else {
                throw IllegalArgumentException("Required argument \"isLastQuestionInLevelOrAllSolved\" is missing and does not have an android:defaultValue")
            }
            val __shouldShowBonusAdButton : Boolean
            if (bundle.containsKey("shouldShowBonusAdButton")) {
                __shouldShowBonusAdButton = bundle.getBoolean("shouldShowBonusAdButton")
            } else {
                throw IllegalArgumentException("Required argument \"shouldShowBonusAdButton\" is missing and does not have an android:defaultValue")
            }
            return QuestionFtdFinishFragmentArgs(__questionArgs, __solvingTime, __isLastQuestionInLevelOrAllSolved, __shouldShowBonusAdButton)
        }
    }
}
