/*
 * Builds the navigation directions the main screen passes to the Navigation component. Three
 * destinations need no arguments and are wrapped in ActionOnlyNavDirections, while the two levels
 * destinations use private classes that carry a QuestionArgs. Callers can reach any of them only
 * through the companion factory functions. An argument-carrying direction fills its Bundle only
 * when getArguments is called, storing QuestionArgs under the key "questionArgs", and its equality
 * and hash depend on that one value.
 */
package com.pribevel.fragments.main

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pribevel.dataClasses.QuestionArgs
import com.pribevel.picsquiz.R
import java.io.Serializable

class MainFragmentDirections {

    /**
     * Pairs the levelsMc action id with the QuestionArgs that the destination reads back under the
     * "questionArgs" key.
     */
    private class ActionMainFragmentToLevelsMcFragment(private val questionArgs: QuestionArgs) : NavDirections {

        override fun getActionId() = R.id.action_mainFragment_to_levelsMcFragment

        override fun getArguments() = Bundle().apply {
            // The check runs on the QuestionArgs class, not on the instance, so every call takes
            // the same branch. Parcelable is tested first, so a type implementing both interfaces
            // is stored as Parcelable. A type implementing neither throws only when getArguments
            // runs, not when the direction is built.
            if (Parcelable::class.java.isAssignableFrom(QuestionArgs::class.java)) {
                putParcelable("questionArgs", questionArgs as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(QuestionArgs::class.java)) {
                putSerializable("questionArgs", questionArgs as Serializable)
            } else {
                throw UnsupportedOperationException("${QuestionArgs::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
            }
        }

        /**
         * The type check is on this exact class, so a levels direction holding equal QuestionArgs
         * is still not equal to this one.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionMainFragmentToLevelsMcFragment) return false
            if (questionArgs != other.questionArgs) return false
            return true
        }

        override fun hashCode(): Int {
            return questionArgs.hashCode()
        }

        override fun toString(): String {
            return "ActionMainFragmentToLevelsMcFragment(questionArgs=$questionArgs)"
        }
    }

    /**
     * Has the same shape as the class above but targets the levelsFragment action, so only the
     * action id tells the two apart.
     */
    private class ActionMainFragmentToLevelsFragment(private val questionArgs: QuestionArgs) : NavDirections {

        override fun getActionId() = R.id.action_mainFragment_to_levelsFragment

        override fun getArguments() = Bundle().apply {
            if (Parcelable::class.java.isAssignableFrom(QuestionArgs::class.java)) {
                putParcelable("questionArgs", questionArgs as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(QuestionArgs::class.java)) {
                putSerializable("questionArgs", questionArgs as Serializable)
            } else {
                throw UnsupportedOperationException("${QuestionArgs::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionMainFragmentToLevelsFragment) return false
            if (questionArgs != other.questionArgs) return false
            return true
        }

        override fun hashCode(): Int {
            return questionArgs.hashCode()
        }

        override fun toString(): String {
            return "ActionMainFragmentToLevelsFragment(questionArgs=$questionArgs)"
        }
    }

    /**
     * onStartClicked in MainFragmentViewModel chooses between toLevelsFragment and
     * toLevelsMcFragment from the topic type.
     */
    companion object {
        fun toSettings(): NavDirections = ActionOnlyNavDirections(R.id.action_mainFragment_to_nav_settings)
        fun toTopicsFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_mainFragment_to_topicsFragment)
        fun toChangeDbTypeDialog(): NavDirections = ActionOnlyNavDirections(R.id.action_mainFragment_to_changeDbTypeDialogFragment)
        fun toLevelsFragment(questionArgs: QuestionArgs): NavDirections = ActionMainFragmentToLevelsFragment(questionArgs)
        fun toLevelsMcFragment(questionArgs: QuestionArgs): NavDirections = ActionMainFragmentToLevelsMcFragment(questionArgs)
    }
}
