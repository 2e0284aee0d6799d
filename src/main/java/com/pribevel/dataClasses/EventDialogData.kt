/*
 * Dialog data made Parcelable by hand: writeToParcel writes the enum name, two strings and two
 * ints, and createFromParcel reads them back in the same order.
 */
package com.pribevel.dataClasses

import android.os.Parcel
import android.os.Parcelable
import com.pribevel.enums.EEventDialogType

data class EventDialogData(val eventDialogType: EEventDialogType,
                           val title: String,
                           val subTitle: String,
                           val backgroundColor: Int,
                           val rewardAmount: Int) : Parcelable {
    companion object CREATOR : Parcelable.Creator<EventDialogData> {
        override fun createFromParcel(parcel: Parcel): EventDialogData {
            // The reads must match the write order below exactly. Also, a null string or an enum
            // name that no longer exists throws here.
            return EventDialogData(
                    EEventDialogType.valueOf(parcel.readString()!!),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<EventDialogData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The enum is stored by name, so renaming a constant breaks parcels that are restored
        // later.
        out.writeString(eventDialogType.name)
        out.writeString(title)
        out.writeString(subTitle)
        out.writeInt(backgroundColor)
        out.writeInt(rewardAmount)
    }
}
