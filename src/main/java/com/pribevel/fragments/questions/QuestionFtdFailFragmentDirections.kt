/*
 * Supplies the NavDirections for moving from QuestionFtdFailFragment to QuestionFtdFragment,
 * carrying one QuestionArgs. The public factory returns the private data class typed as
 * NavDirections, so callers cannot build it directly. When navigating, the navigation component
 * asks it for the action id and the argument Bundle.
 */
package com.pribevel.fragments.questions

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.pribevel.dataClasses.QuestionArgs
import com.pribevel.picsquiz.R
import java.io.Serializable

class QuestionFtdFailFragmentDirections private constructor() {
    private data class ActionQuestionFtdFailFragmentToQuestionFtdFragment(
        val questionArgs: QuestionArgs
    ) : NavDirections {
        override fun getActionId(): Int =
            R.id.action_questionFtdFailFragment_to_questionFtdFragment

        @SuppressWarnings("deprecation")
        override fun getArguments(): Bundle {
            val __result = Bundle()
            // The value is stored under "questionArgs", the key the receiving fromBundle requires.
            // Parcelable is preferred when QuestionArgs implements both interfaces.
            if (Parcelable::class.java.isAssignableFrom(QuestionArgs::class.java)) {
                __result.putParcelable("questionArgs", this.questionArgs as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(QuestionArgs::class.java)) {
                __result.putSerializable("questionArgs", this.questionArgs as Serializable)
            } else {
                // This is reached only if QuestionArgs implements neither interface, in which case
                // every navigation through this action fails.
                throw UnsupportedOperationException(QuestionArgs::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return __result
        }
    }

    companion object {
        fun actionQuestionFtdFailFragmentToQuestionFtdFragment(questionArgs: QuestionArgs):
                NavDirections = ActionQuestionFtdFailFragmentToQuestionFtdFragment(questionArgs)
    }
}
