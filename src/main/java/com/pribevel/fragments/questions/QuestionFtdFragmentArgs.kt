/*
 * Rebuilds the FTD question screen's arguments from a Bundle by reading the QuestionArgs stored
 * under "questionArgs", the key the Directions classes write. The call fails with
 * IllegalArgumentException when that key is absent or holds null.
 */
package com.pribevel.fragments.questions

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.pribevel.dataClasses.QuestionArgs
import java.io.Serializable

public data class QuestionFtdFragmentArgs(
  public val questionArgs: QuestionArgs
) : NavArgs {
  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): QuestionFtdFragmentArgs {
      // The Bundle needs this class loader before get so it can unparcel QuestionArgs from the
      // app's own classes.
      bundle.setClassLoader(QuestionFtdFragmentArgs::class.java.getClassLoader())
      val __questionArgs : QuestionArgs?
      if (bundle.containsKey("questionArgs")) {
        if (Parcelable::class.java.isAssignableFrom(QuestionArgs::class.java) ||
            Serializable::class.java.isAssignableFrom(QuestionArgs::class.java)) {
          // The unchecked cast throws ClassCastException if the key holds a value of another type.
          __questionArgs = bundle.get("questionArgs") as QuestionArgs?
        } else {
          throw UnsupportedOperationException(QuestionArgs::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A present key holding null is rejected just like a missing key, only with a different
        // message.
        if (__questionArgs == null) {
          throw IllegalArgumentException("Argument \"questionArgs\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"questionArgs\" is missing and does not have an android:defaultValue")
      }
      return QuestionFtdFragmentArgs(__questionArgs)
    }
  }
}
