/*
 * Rebuilds the typed arguments of the levels-Mc screen from a navigation Bundle. The Bundle must
 * hold a non-null QuestionArgs under "questionArgs". fromBundle checks that the key exists, that
 * the type can be stored in a Bundle, and that the value is not null, and it throws otherwise. The
 * holder's equality, hash and string form depend only on that one value.
 */
package com.pribevel.fragments.levels

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.pribevel.dataClasses.QuestionArgs
import java.io.Serializable

class LevelsMcFragmentArgs(
    val questionArgs: QuestionArgs,
) : NavArgs {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as LevelsMcFragmentArgs

        if (questionArgs != other.questionArgs) return false

        return true
    }

    override fun hashCode(): Int {
        return questionArgs.hashCode()
    }

    override fun toString(): String {
        return "LevelsMcFragmentArgs(questionArgs=$questionArgs)"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LevelsMcFragmentArgs {
            // The bundle needs this class loader before get() so that a parcelled or serialized
            // QuestionArgs can be recreated.
            bundle.classLoader = LevelsMcFragmentArgs::class.java.classLoader
            val questionArgs : QuestionArgs?
            if (bundle.containsKey("questionArgs")) {
                // The check tests the declared type, so its result is the same on every call and
                // never depends on what the bundle holds.
                if (Parcelable::class.java.isAssignableFrom(QuestionArgs::class.java) ||
                        Serializable::class.java.isAssignableFrom(QuestionArgs::class.java)) {
                    questionArgs = bundle.get("questionArgs") as QuestionArgs?
                } else {
                    throw UnsupportedOperationException(QuestionArgs::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected here and does not reach the
                // constructor, which accepts only non-null values.
                if (questionArgs == null) {
                    throw IllegalArgumentException("Argument \"questionArgs\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"questionArgs\" is missing and does not have an android:defaultValue")
            }
            return LevelsMcFragmentArgs(questionArgs)
        }
    }
}
