/*
 * Holds the arguments of an alert dialog as a NavArgs value and rebuilds them from a Bundle.
 * fromBundle reads each key in turn. The four text keys must be present, or it throws
 * IllegalArgumentException. titleImageRes falls back to 0, isDialogCancelable to true and
 * dialogType to EAlertDialogType.NON. A key that is present but holds null is accepted for the
 * four strings but rejected for dialogType.
 */
package com.pribevel.dialogs

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.pribevel.enums.EAlertDialogType
import java.io.Serializable

data class AlertDialogArgs(
    val title: String?,
    val message: String?,
    val positiveButton: String?,
    val negativeButton: String?,
    val titleImageRes: Int,
    val isDialogCancelable: Boolean,
    val dialogType: EAlertDialogType
) : NavArgs {

    /**
     * The label in the output is AlertDialogFragmentArgs rather than the class name, so logs show
     * that label.
     */
    override fun toString(): String =
        "AlertDialogFragmentArgs(title=" + title + ", message=" + message + ", positiveButton=" + positiveButton +
                ", negativeButton=" + negativeButton + ", titleImageRes=" + titleImageRes +
                ", isDialogCancelable=" + isDialogCancelable + ", dialogType=" + dialogType + ")"

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AlertDialogArgs {
            // Sets the class loader so that Parcelable or Serializable values stored under these
            // keys unmarshal with this app's classes.
            bundle.classLoader = AlertDialogArgs::class.java.classLoader
            val __title : String?
            if (bundle.containsKey("title")) {
                // containsKey tells a missing key apart from one stored as null; a stored null
                // gives a null title, which the nullable field allows.
                __title = bundle.getString("title")
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            val __message : String?
            if (bundle.containsKey("message")) {
                __message = bundle.getString("message")
            } else {
                throw IllegalArgumentException("Required argument \"message\" is missing and does not have an android:defaultValue")
            }
            val __positiveButton : String?
            if (bundle.containsKey("positiveButton")) {
                __positiveButton = bundle.getString("positiveButton")
            } else {
                throw IllegalArgumentException("Required argument \"positiveButton\" is missing and does not have an android:defaultValue")
            }
            val __negativeButton : String?
            if (bundle.containsKey("negativeButton")) {
                __negativeButton = bundle.getString("negativeButton")
            } else {
                throw IllegalArgumentException("Required argument \"negativeButton\" is missing and does not have an android:defaultValue")
            }
            // Optional key: a bundle without titleImageRes yields 0 here.
            var __titleImageRes : Int
            if (bundle.containsKey("titleImageRes")) {
                __titleImageRes = bundle.getInt("titleImageRes")
            } else {
                __titleImageRes = 0
            }
            var __isDialogCancelable : Boolean
            if (bundle.containsKey("isDialogCancelable")) {
                __isDialogCancelable = bundle.getBoolean("isDialogCancelable")
            } else {
                __isDialogCancelable = true
            }
            var __dialogType : EAlertDialogType?
            if (bundle.containsKey("dialogType")) {
                // The check runs on the class, not on the stored value, so it gives the same
                // result for every bundle that holds dialogType.
                if (Parcelable::class.java.isAssignableFrom(EAlertDialogType::class.java) ||
                        Serializable::class.java.isAssignableFrom(EAlertDialogType::class.java)) {
                    // If the stored value has another type, this cast throws ClassCastException.
                    __dialogType = bundle.get("dialogType") as EAlertDialogType?
                } else {
                    throw UnsupportedOperationException(EAlertDialogType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __dialogType = EAlertDialogType.NON
            }
            // Reached with null only when the key exists but holds null, because the default NON
            // is non-null.
            if (__dialogType == null) {
                throw IllegalArgumentException("Argument \"dialogType\" is marked as non-null but was passed a null value.")
            }
            return AlertDialogArgs(__title, __message, __positiveButton, __negativeButton, __titleImageRes,
                    __isDialogCancelable, __dialogType)
        }
    }
}
