/*
 * Rebuilds the levels screen's typed navigation arguments from a Bundle that must carry a non-null
 * QuestionArgs under the key "questionArgs". The companion's fromBundle is the way in: it checks
 * the key, checks that the QuestionArgs type can be stored in a Bundle, and then wraps the value.
 * Equality, hashing and the string form all depend on that single value, so two holders wrapping
 * equal QuestionArgs are equal and hash alike.
 */
package com.pribevel.fragments.levels

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.pribevel.dataClasses.QuestionArgs
import java.io.Serializable

class LevelsFragmentArgs(
    val questionArgs: QuestionArgs,
) : NavArgs {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as LevelsFragmentArgs

        if (questionArgs != other.questionArgs) return false

        return true
    }

    override fun hashCode(): Int {
        return questionArgs.hashCode()
    }

    override fun toString(): String {
        return "LevelsFragmentArgs(questionArgs=$questionArgs)"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LevelsFragmentArgs {
            // Sets the class loader before any read so that a Parcelable or Serializable
            // QuestionArgs can be unmarshalled with this app's classes.
            bundle.classLoader = LevelsFragmentArgs::class.java.classLoader
            val questionArgs : QuestionArgs?
            if (bundle.containsKey("questionArgs")) {
                // The check runs on the class, not the stored value, so a QuestionArgs type that
                // is neither Parcelable nor Serializable makes every call throw, even when the key
                // exists.
                if (Parcelable::class.java.isAssignableFrom(QuestionArgs::class.java) ||
                        Serializable::class.java.isAssignableFrom(QuestionArgs::class.java)) {
                    questionArgs = bundle.get("questionArgs") as QuestionArgs?
                } else {
                    throw UnsupportedOperationException(QuestionArgs::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null fails here, while a missing key fails in
                // the else branch; both throw IllegalArgumentException with different messages.
                if (questionArgs == null) {
                    throw IllegalArgumentException("Argument \"questionArgs\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"questionArgs\" is missing and does not have an android:defaultValue")
            }
            return LevelsFragmentArgs(questionArgs)
        }
    }
}
