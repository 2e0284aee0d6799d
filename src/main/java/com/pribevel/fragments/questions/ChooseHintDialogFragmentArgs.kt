/*
 * Rebuilds a ChooseHintDialogFragmentArgs from a navigation argument Bundle that must hold one
 * entry, "hintsDialogData". fromBundle sets the class loader, checks that the key exists, confirms
 * that HintsDialogData is Parcelable or Serializable, reads and casts the value, and rejects null.
 * A returned instance therefore always holds a non-null HintsDialogData, and any problem surfaces
 * as an exception.
 */
package com.pribevel.fragments.questions

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.pribevel.dataClasses.HintsDialogData
import java.io.Serializable

/** [ChooseHintDialogFragmentArgs] gives type-safe access to navigation arguments.*/
data class ChooseHintDialogFragmentArgs(
    val hintsDialogData: HintsDialogData
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ChooseHintDialogFragmentArgs {
            // The class loader must be set before reading so the Bundle can find the
            // HintsDialogData class when it unmarshals the stored value.
            bundle.setClassLoader(ChooseHintDialogFragmentArgs::class.java.getClassLoader())
            val __hintsDialogData : HintsDialogData?
            if (bundle.containsKey("hintsDialogData")) {
                // The check looks at the declared class, not the stored value, so it gives the
                // same result on every call.
                if (Parcelable::class.java.isAssignableFrom(HintsDialogData::class.java) ||
                        Serializable::class.java.isAssignableFrom(HintsDialogData::class.java)) {
                    __hintsDialogData = bundle.get("hintsDialogData") as HintsDialogData?
                } else {
                    throw UnsupportedOperationException(HintsDialogData::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null still fails, because the data class field
                // cannot be null.
                if (__hintsDialogData == null) {
                    throw IllegalArgumentException("Argument \"hintsDialogData\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"hintsDialogData\" is missing and does not have an android:defaultValue")
            }
            return ChooseHintDialogFragmentArgs(__hintsDialogData)
        }
    }
}
