/*
 * Supplies the navigation action from QuestionFtdFinishFragment back to QuestionFtdFragment. It
 * packs the QuestionArgs under the "questionArgs" key that the args classes' fromBundle reads.
 */
package com.pribevel.fragments.questions

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.pribevel.dataClasses.QuestionArgs
import com.pribevel.picsquiz.R
import java.io.Serializable

/**
 * The private constructor keeps the class from being instantiated elsewhere. Callers use the
 * companion factory instead.
 */
class QuestionFtdFinishFragmentDirections private constructor() {

    companion object {
        fun actionToQuestionFtdFragment(questionArgs: QuestionArgs): NavDirections =
                ActionQuestionFtdFinishFragmentToQuestionFtdFragment(
                        questionArgs)
    }

    private data class ActionQuestionFtdFinishFragmentToQuestionFtdFragment(
            val questionArgs: QuestionArgs) : NavDirections {

        override fun getActionId(): Int =
            R.id.action_questionFtdFinishFragment_to_questionFtdFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override fun getArguments(): Bundle = Bundle().also {
            // Parcelable is tested before Serializable, so a type implementing both is stored with
            // putParcelable. Each cast below runs only after its own isAssignableFrom check has
            // passed.
            if(Parcelable::class.java.isAssignableFrom(QuestionArgs::class.java)) {
                it.putParcelable("questionArgs", questionArgs as Parcelable)
            } else if(Serializable::class.java.isAssignableFrom(QuestionArgs::class.java)) {
                it.putSerializable("questionArgs", questionArgs as Serializable)
            } else throw UnsupportedOperationException(QuestionArgs::class.java.name+" must implement Parcelable or Serializable or must be an Enum.")
        }
    }
}
