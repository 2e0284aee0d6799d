/*
 * Describes the navigation action from the levels screen to the all-questions screen. Callers get
 * it from toAllQuestionsFragment, and NavController reads its action id and argument Bundle. A
 * private data class holds the QuestionArgs, so two actions with equal arguments are equal.
 */
package com.pribevel.fragments.levels

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.pribevel.dataClasses.QuestionArgs
import com.pribevel.picsquiz.R
import java.io.Serializable

class LevelsFragmentDirections {
    private data class ActionLevelsFragmentToAllQuestionsFragment(
        val questionArgs: QuestionArgs,
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_levelsFragment_to_allQuestionsFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override fun getArguments(): Bundle {
                val result = Bundle()
                // Parcelable is tested first, so a type that implements both interfaces is written
                // with putParcelable.
                if (Parcelable::class.java.isAssignableFrom(QuestionArgs::class.java)) {
                    result.putParcelable("questionArgs", this.questionArgs as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(QuestionArgs::class.java)) {
                    result.putSerializable("questionArgs", this.questionArgs as Serializable)
                } else {
                    throw UnsupportedOperationException(QuestionArgs::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    companion object {
        /**
         * Returns the NavDirections interface, which keeps the concrete action class private.
         */
        fun toAllQuestionsFragment(questionArgs: QuestionArgs): NavDirections =
                ActionLevelsFragmentToAllQuestionsFragment(questionArgs)
    }
}
