/*
 * Provides two navigation actions from QuestionMcFragment. One leads back to itself with
 * QuestionArgs and an interstitial flag, and the other leads to levelMcFinishDialogFragment with
 * no arguments. The self action writes both keys that QuestionMcFragmentArgs.fromBundle reads, so
 * the two sides must agree on the key strings.
 */
package com.pribevel.fragments.questions

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pribevel.dataClasses.QuestionArgs
import com.pribevel.picsquiz.R
import java.io.Serializable

class QuestionMcFragmentDirections private constructor() {
    private data class ActionQuestionMcFragmentSelf(
        val questionArgs: QuestionArgs,
        val shouldShowInterstitial: Boolean = false
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_questionMcFragment_self

        @SuppressWarnings("deprecation")
        override fun getArguments(): Bundle {
            val __result = Bundle()
            // Parcelable is checked before Serializable, so a type implementing both is stored as
            // a Parcelable.
            if (Parcelable::class.java.isAssignableFrom(QuestionArgs::class.java)) {
                __result.putParcelable("questionArgs", this.questionArgs as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(QuestionArgs::class.java)) {
                __result.putSerializable("questionArgs", this.questionArgs as Serializable)
            } else {
                throw UnsupportedOperationException(QuestionArgs::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            // The flag is always written, even when false, so the receiving fromBundle reads it
            // from the Bundle instead of using its fallback.
            __result.putBoolean("shouldShowInterstitial", this.shouldShowInterstitial)
            return __result
        }
    }

    companion object {
        /**
         * Because shouldShowInterstitial defaults to false, callers can pass only questionArgs.
         */
        fun actionQuestionMcFragmentSelf(
            questionArgs: QuestionArgs,
            shouldShowInterstitial: Boolean = false
        ): NavDirections = ActionQuestionMcFragmentSelf(questionArgs, shouldShowInterstitial)

        /**
         * ActionOnlyNavDirections carries just the action id, so the destination gets an empty
         * argument Bundle.
         */
        fun actionQuestionMcFragmentToLevelMcFinishDialogFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_questionMcFragment_to_levelMcFinishDialogFragment)
    }
}
