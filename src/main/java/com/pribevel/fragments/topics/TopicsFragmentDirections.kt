/*
 * Builds the navigation actions that carry a QuestionArgs from the topics screen to one of two
 * level screens. Callers use the companion factory methods, which wrap the argument in a private
 * NavDirections. The navigation component then reads getActionId to pick the destination and
 * getArguments to get the Bundle for it.
 */
package com.pribevel.fragments.topics

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.pribevel.dataClasses.QuestionArgs
import com.pribevel.picsquiz.R
import java.io.Serializable

class TopicsFragmentDirections private constructor() {
  /**
   * Holds the argument for the levels destination; as a data class, two instances with equal
   * questionArgs compare equal.
   */
  private data class ActionTopicsFragmentToLevelsFragment(
    val questionArgs: QuestionArgs
  ) : NavDirections {
    override fun getArguments(): Bundle {
      val result = Bundle()
      // The check is on the declared class, not the instance, so every call takes the same branch;
      // Parcelable wins if QuestionArgs implements both. The destination reads the value back
      // under the same "questionArgs" key.
      if (Parcelable::class.java.isAssignableFrom(QuestionArgs::class.java)) {
        result.putParcelable("questionArgs", this.questionArgs as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(QuestionArgs::class.java)) {
        result.putSerializable("questionArgs", this.questionArgs as Serializable)
      } else {
        // Reached only if QuestionArgs implements neither interface, so the failure surfaces when
        // the Bundle is built, not when the action is created.
        throw UnsupportedOperationException(QuestionArgs::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }

    override fun getActionId(): Int = R.id.action_topicsFragment_to_levelsFragment
  }

  /**
   * Packs the argument exactly as the class above; only the action id differs, sending navigation
   * to levelsMcFragment instead.
   */
  private data class ActionTopicsFragmentToLevelsMcFragment(
    val questionArgs: QuestionArgs
  ) : NavDirections {
    override fun getArguments(): Bundle {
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

    override fun getActionId(): Int = R.id.action_topicsFragment_to_levelsMcFragment
  }

  companion object {
    /**
     * Returns the NavDirections interface, so the private classes stay hidden from callers.
     */
    fun actionToLevelsFragment(questionArgs: QuestionArgs): NavDirections =
        ActionTopicsFragmentToLevelsFragment(questionArgs)

    fun actionToLevelsMcFragment(questionArgs: QuestionArgs): NavDirections =
        ActionTopicsFragmentToLevelsMcFragment(questionArgs)
  }
}
