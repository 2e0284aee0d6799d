/*
 * Builds the navigation actions from the FTD question screen to its fail and finish screens. Both
 * actions carry the QuestionArgs and the isLastQuestionInLevelOrAllSolved flag. The finish action
 * also carries solvingTime and shouldShowBonusAdButton. Each value goes into the Bundle under a
 * key spelled the same as its parameter name, so the receiving screens must read those exact keys.
 * The factory function names drop the source-screen prefix that the data class names keep.
 */
package com.pribevel.fragments.questions

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.pribevel.dataClasses.QuestionArgs
import com.pribevel.picsquiz.R
import java.io.Serializable

class QuestionFtdFragmentDirections private constructor() {
  companion object {
    /**
     * The flag keeps its position as the second argument, after the QuestionArgs, both here and in
     * the action's constructor.
     */
    fun actionToQuestionFtdFailFragment(questionArgs: QuestionArgs,
        isLastQuestionInLevelOrAllSolved: Boolean): NavDirections =
        ActionQuestionFtdFragmentToQuestionFtdFailFragment(questionArgs, isLastQuestionInLevelOrAllSolved)

    fun actionToQuestionFtdFinishFragment(
      questionArgs: QuestionArgs,
      solvingTime: Long,
      isLastQuestionInLevelOrAllSolved: Boolean,
      shouldShowBonusAdButton: Boolean
    ): NavDirections = ActionQuestionFtdFragmentToQuestionFtdFinishFragment(questionArgs,
        solvingTime, isLastQuestionInLevelOrAllSolved, shouldShowBonusAdButton)
  }

  private data class ActionQuestionFtdFragmentToQuestionFtdFailFragment(
    public val questionArgs: QuestionArgs,
    public val isLastQuestionInLevelOrAllSolved: Boolean
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_questionFtdFragment_to_questionFtdFailFragment

    public override fun getArguments(): Bundle {
      val result = Bundle()
      // Parcelable is checked before Serializable, the same rule as elsewhere. If QuestionArgs
      // implements neither, the throw happens before the flag is ever put.
      if (Parcelable::class.java.isAssignableFrom(QuestionArgs::class.java)) {
        result.putParcelable("questionArgs", this.questionArgs as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(QuestionArgs::class.java)) {
        result.putSerializable("questionArgs", this.questionArgs as Serializable)
      } else {
        throw UnsupportedOperationException(QuestionArgs::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      // The flag is stored as a primitive boolean, so it travels alongside the packed QuestionArgs
      // in the same Bundle.
      result.putBoolean("isLastQuestionInLevelOrAllSolved",
          this.isLastQuestionInLevelOrAllSolved)
      return result
    }
  }

  private data class ActionQuestionFtdFragmentToQuestionFtdFinishFragment(
    public val questionArgs: QuestionArgs,
    public val solvingTime: Long,
    public val isLastQuestionInLevelOrAllSolved: Boolean,
    public val shouldShowBonusAdButton: Boolean
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_questionFtdFragment_to_questionFtdFinishFragment

    /**
     * The Bundle is built fresh on every call, so edits made to one returned Bundle never reach a
     * later call.
     */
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
      // solvingTime is written with putLong, so the reader must fetch it as a long under
      // "solvingTime"; a read of another type will not return this value.
      result.putLong("solvingTime", this.solvingTime)
      result.putBoolean("isLastQuestionInLevelOrAllSolved",
          this.isLastQuestionInLevelOrAllSolved)
      result.putBoolean("shouldShowBonusAdButton", this.shouldShowBonusAdButton)
      return result
    }
  }
}
