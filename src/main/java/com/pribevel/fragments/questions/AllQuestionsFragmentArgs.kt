/*
 * Rebuilds AllQuestionsFragment's single required argument from a navigation Bundle. It throws an
 * exception rather than returning a partial object when the argument is absent, null or of an
 * unsupported type.
 */
package com.pribevel.fragments.questions

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.pribevel.dataClasses.QuestionArgs
import java.io.Serializable

/** Navigation arguments of AllQuestionsFragment. **/
data class AllQuestionsFragmentArgs (

    val questionArgs: QuestionArgs

): NavArgs {

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): AllQuestionsFragmentArgs {
            // The class loader is set before reading so the Bundle can unmarshal the app's
            // QuestionArgs class.
            bundle.classLoader = AllQuestionsFragmentArgs::class.java.classLoader
            val __questionArgs : QuestionArgs?
            if (bundle.containsKey("questionArgs")) {
                // This tests the declared class, not the stored value. A value of another type
                // under this key fails the cast below with ClassCastException.
                if (Parcelable::class.java.isAssignableFrom(QuestionArgs::class.java) ||
                    Serializable::class.java.isAssignableFrom(QuestionArgs::class.java)) {
                    __questionArgs = bundle.get("questionArgs") as QuestionArgs?
                } else {
                    throw UnsupportedOperationException(QuestionArgs::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected separately from a missing key,
                // so both cases give an IllegalArgumentException naming the argument.
                if (__questionArgs == null) {
                    throw IllegalArgumentException("Argument \"questionArgs\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"questionArgs\" is missing and does not have an android:defaultValue")
            }
            return AllQuestionsFragmentArgs(__questionArgs)
        }
    }
}
