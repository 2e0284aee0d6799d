/*
 * Builds the NavDirections for the action that leads from QuestionFragment back to itself with new
 * QuestionArgs. The companion factory wraps the argument in a private data class. When navigating,
 * the navigation library reads getActionId for the action and getArguments for the Bundle, and
 * QuestionFragmentArgs.fromBundle reads that Bundle's "questionArgs" key.
 */
package com.pribevel.fragments.questions

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.pribevel.dataClasses.QuestionArgs
import com.pribevel.picsquiz.R
import java.io.Serializable

class QuestionFragmentDirections private constructor() {
    /**
     * Because this is a data class, two instances with equal QuestionArgs compare equal.
     */
    private data class ActionQuestionFragmentSelf(
        val questionArgs: QuestionArgs
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_questionFragment_self

        @SuppressWarnings("deprecation")
        override fun getArguments(): Bundle {
            val __result = Bundle()
            // Parcelable is tried before Serializable, so a type that implements both is stored
            // with putParcelable.
            if (Parcelable::class.java.isAssignableFrom(QuestionArgs::class.java)) {
                __result.putParcelable("questionArgs", this.questionArgs as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(QuestionArgs::class.java)) {
                __result.putSerializable("questionArgs", this.questionArgs as Serializable)
            } else {
                throw UnsupportedOperationException(QuestionArgs::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return __result
        }
    }

    companion object {
        fun actionQuestionFragmentSelf(questionArgs: QuestionArgs): NavDirections =
                ActionQuestionFragmentSelf(questionArgs)
    }
}
