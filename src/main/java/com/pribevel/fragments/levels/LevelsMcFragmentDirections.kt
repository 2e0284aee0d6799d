/*
 * Defines the two navigation actions that leave the levels-Mc screen: one to the question screen
 * and one to a retry dialog. The companion's factory methods build each action and return it as
 * NavDirections. NavController then reads the action id and calls getArguments, which builds a new
 * Bundle on every call. The question action carries a QuestionArgs and a flag. The retry action
 * carries only a Long and two Ints, so it has no type check and no exception path.
 */
package com.pribevel.fragments.levels

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.pribevel.dataClasses.QuestionArgs
import com.pribevel.picsquiz.R
import java.io.Serializable

class LevelsMcFragmentDirections {
    private data class ActionLevelsMcFragmentToQuestionMcFragment(
        val questionArgs: QuestionArgs,
        val shouldShowInterstitial: Boolean
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_levelsMcFragment_to_questionMcFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override fun getArguments(): Bundle {
                val result = Bundle()
                // Parcelable wins over Serializable when both apply; if neither applies, the call
                // throws before the flag is written.
                if (Parcelable::class.java.isAssignableFrom(QuestionArgs::class.java)) {
                    result.putParcelable("questionArgs", this.questionArgs as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(QuestionArgs::class.java)) {
                    result.putSerializable("questionArgs", this.questionArgs as Serializable)
                } else {
                    throw UnsupportedOperationException(QuestionArgs::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // The flag is always written, so the receiving side always finds
                // "shouldShowInterstitial" set, false unless the caller passed true.
                result.putBoolean("shouldShowInterstitial", this.shouldShowInterstitial)
                return result
            }
    }

    private data class ActionLevelsMcFragmentToLevelsMcRetryDialogFragment(
        val timeInMills: Long,
        val topicId: Int,
        val levelNum: Int
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_levelsMcFragment_to_levelsMcRetryDialogFragment

        /**
         * All three keys are always written as primitives, and the values are copied exactly as
         * given.
         */
        override fun getArguments(): Bundle {
                val result = Bundle()
                result.putLong("timeInMills", this.timeInMills)
                result.putInt("topicId", this.topicId)
                result.putInt("levelNum", this.levelNum)
                return result
            }
    }

    companion object {
        /**
         * shouldShowInterstitial defaults to false, so toQuestionMcFragment(args) produces the
         * same Bundle as toQuestionMcFragment(args, false).
         */
        fun toQuestionMcFragment(questionArgs: QuestionArgs, shouldShowInterstitial: Boolean = false):
                NavDirections = ActionLevelsMcFragmentToQuestionMcFragment(questionArgs,
                shouldShowInterstitial )

        /**
         * The values pass through unchecked; for example, a levelNum of 0 or a negative
         * timeInMills is stored as it is.
         */
        fun toLevelsMcRetryDialogFragment(
            timeInMills: Long,
            topicId: Int,
            levelNum: Int,
        ): NavDirections = ActionLevelsMcFragmentToLevelsMcRetryDialogFragment(timeInMills,
                topicId, levelNum)
    }
}
