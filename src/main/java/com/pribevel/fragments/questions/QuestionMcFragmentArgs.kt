/*
 * Rebuilds QuestionMcFragmentArgs from a navigation Bundle. The "questionArgs" entry is required
 * and must be non-null, while "shouldShowInterstitial" is optional and falls back to false.
 * fromBundle reads the two entries in that order and throws only for problems with questionArgs.
 * The false fallback matches the constructor default, so an instance built directly and one built
 * from a Bundle without the flag end up the same.
 */
package com.pribevel.fragments.questions

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.pribevel.dataClasses.QuestionArgs
import java.io.Serializable

/** [QuestionMcFragmentArgs] gives type-safe access to navigation arguments.*/
data class QuestionMcFragmentArgs(
    val questionArgs: QuestionArgs,
    val shouldShowInterstitial: Boolean = false
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): QuestionMcFragmentArgs {
            // The loader is set before any read so the stored QuestionArgs can be unmarshalled.
            bundle.setClassLoader(QuestionMcFragmentArgs::class.java.getClassLoader())
            val __questionArgs : QuestionArgs?
            if (bundle.containsKey("questionArgs")) {
                if (Parcelable::class.java.isAssignableFrom(QuestionArgs::class.java) ||
                        Serializable::class.java.isAssignableFrom(QuestionArgs::class.java)) {
                    __questionArgs = bundle.get("questionArgs") as QuestionArgs?
                } else {
                    throw UnsupportedOperationException(QuestionArgs::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // Null stored under the key is rejected even though the key is present.
                if (__questionArgs == null) {
                    throw IllegalArgumentException("Argument \"questionArgs\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"questionArgs\" is missing and does not have an android:defaultValue")
            }
            val __shouldShowInterstitial : Boolean
            // A missing flag is not an error. For example, a Bundle holding only questionArgs
            // yields shouldShowInterstitial = false.
            if (bundle.containsKey("shouldShowInterstitial")) {
                __shouldShowInterstitial = bundle.getBoolean("shouldShowInterstitial")
            } else {
                __shouldShowInterstitial = false
            }
            return QuestionMcFragmentArgs(__questionArgs, __shouldShowInterstitial)
        }
    }
}
