/*
 * Rebuilds QuestionFtdFailFragmentArgs from a navigation Bundle that must hold two entries,
 * "questionArgs" and "isLastQuestionInLevelOrAllSolved". fromBundle reads them in that order and
 * throws on the first problem it meets. A Bundle lacking both therefore reports only the
 * questionArgs error. Neither entry has a default here, unlike shouldShowInterstitial in
 * QuestionMcFragmentArgs.
 */
package com.pribevel.fragments.questions

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.pribevel.dataClasses.QuestionArgs
import java.io.Serializable

/** [QuestionFtdFailFragmentArgs] gives type-safe access to navigation arguments.*/
data class QuestionFtdFailFragmentArgs(
    val questionArgs: QuestionArgs,
    val isLastQuestionInLevelOrAllSolved: Boolean
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): QuestionFtdFailFragmentArgs {
            bundle.setClassLoader(QuestionFtdFailFragmentArgs::class.java.getClassLoader())
            val __questionArgs : QuestionArgs?
            if (bundle.containsKey("questionArgs")) {
                // If QuestionArgs implements neither interface, every call throws
                // UnsupportedOperationException before anything is read.
                if (Parcelable::class.java.isAssignableFrom(QuestionArgs::class.java) ||
                        Serializable::class.java.isAssignableFrom(QuestionArgs::class.java)) {
                    __questionArgs = bundle.get("questionArgs") as QuestionArgs?
                } else {
                    throw UnsupportedOperationException(QuestionArgs::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A present key holding null is rejected, because the constructor needs a non-null
                // QuestionArgs.
                if (__questionArgs == null) {
                    throw IllegalArgumentException("Argument \"questionArgs\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"questionArgs\" is missing and does not have an android:defaultValue")
            }
            // This is a primitive Boolean, so no null check follows the read.
            val __isLastQuestionInLevelOrAllSolved : Boolean
            // containsKey is needed because getBoolean returns false for a missing key, which
            // would pass off an absent required argument as false.
            if (bundle.containsKey("isLastQuestionInLevelOrAllSolved")) {
                __isLastQuestionInLevelOrAllSolved = bundle.getBoolean("isLastQuestionInLevelOrAllSolved")
            } else {
                throw IllegalArgumentException("Required argument \"isLastQuestionInLevelOrAllSolved\" is missing and does not have an android:defaultValue")
            }
            return QuestionFtdFailFragmentArgs(__questionArgs, __isLastQuestionInLevelOrAllSolved)
        }
    }
}
