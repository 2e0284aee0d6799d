/*
 * Builds the navigation actions that leave the all-questions screen, one toward the FTD screen and
 * one toward the question screen. Each companion function wraps the given QuestionArgs in a
 * private NavDirections data class. That class reports a fixed action id from R and, only when
 * navigation calls getArguments, packs the argument into a new Bundle under the key
 * "questionArgs". The two actions pack their arguments the same way and differ only in action id.
 */
package com.pribevel.fragments.questions

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.pribevel.dataClasses.QuestionArgs
import com.pribevel.picsquiz.R
import java.io.Serializable

/**
 * The private constructor blocks instances, so callers reach the actions only through the
 * companion functions.
 */
class AllQuestionsFragmentDirections private constructor() {
  companion object {
    fun actionAllQuestionsFragmentToNavFtd(questionArgs: QuestionArgs): NavDirections =
        ActionAllQuestionsFragmentToNavFtd(questionArgs)

    fun actionAllQuestionsFragmentToQuestionFragment(questionArgs: QuestionArgs): NavDirections =
        ActionAllQuestionsFragmentToQuestionFragment(questionArgs)
  }

  /**
   * As a data class, two instances with equal questionArgs compare equal and share a hash code.
   */
  private data class ActionAllQuestionsFragmentToNavFtd(
    public val questionArgs: QuestionArgs
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_allQuestionsFragment_to_nav_ftd

    public override fun getArguments(): Bundle {
      val result = Bundle()
      // The check runs on the declared class, not the instance, so the cast below cannot fail once
      // it passes; Parcelable is tried first, so a type implementing both is stored as Parcelable.
      // If neither applies, the exception surfaces only when getArguments runs, not when the
      // action is created.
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

  private data class ActionAllQuestionsFragmentToQuestionFragment(
    public val questionArgs: QuestionArgs
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_allQuestionsFragment_to_questionFragment

    public override fun getArguments(): Bundle {
      val result = Bundle()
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
}
