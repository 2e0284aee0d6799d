/*
 * Rebuilds QuestionFragmentArgs from a navigation Bundle by reading the required "questionArgs"
 * entry. fromBundle throws rather than return a partial object, so a caller gets either a non-null
 * QuestionArgs or an exception. The key string must match the one written by
 * QuestionFragmentDirections.getArguments.
 */
package com.pribevel.fragments.questions

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.pribevel.dataClasses.QuestionArgs
import java.io.Serializable

/** [QuestionFragmentArgs] gives type-safe access to navigation arguments.*/
data class QuestionFragmentArgs(
    val questionArgs: QuestionArgs
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): QuestionFragmentArgs {
            // This is set first so the Bundle's contents are read with a loader that can see
            // QuestionArgs.
            bundle.setClassLoader(QuestionFragmentArgs::class.java.getClassLoader())
            val __questionArgs : QuestionArgs?
            if (bundle.containsKey("questionArgs")) {
                if (Parcelable::class.java.isAssignableFrom(QuestionArgs::class.java) ||
                        Serializable::class.java.isAssignableFrom(QuestionArgs::class.java)) {
                    __questionArgs = bundle.get("questionArgs") as QuestionArgs?
                } else {
                    throw UnsupportedOperationException(QuestionArgs::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key stored with a null value passes containsKey but is refused here, since the
                // constructor takes a non-null QuestionArgs.
                if (__questionArgs == null) {
                    throw IllegalArgumentException("Argument \"questionArgs\" is marked as non-null but was passed a null value.")
                }
            } else {
                // With the key missing and no default declared, no fallback is possible.
                throw IllegalArgumentException("Required argument \"questionArgs\" is missing and does not have an android:defaultValue")
            }
            return QuestionFragmentArgs(__questionArgs)
        }
    }
}
