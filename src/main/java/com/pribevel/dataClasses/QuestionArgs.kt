/*
 * Flattens seven question values into a Parcel by hand and rebuilds them from it. writeToParcel
 * writes the fields in a fixed order, and CREATOR reads them back in that same order, so the two
 * must always change together. Every field has a default: -1 for ids and numbers, 0 for
 * totalQuestions, TYPE_NORMAL and an empty title.
 */
package com.pribevel.dataClasses

import android.os.Parcel
import android.os.Parcelable
import com.pribevel.enums.ETopicType

data class QuestionArgs(val topicId: Int = -1,
                        val topicType: ETopicType = ETopicType.TYPE_NORMAL,
                        val topicTitle: String = "",
                        val levelNum: Int = -1,
                        val totalQuestions: Int = 0,
                        val questionId: Int = -1,
                        val questionNum: Int = -1): Parcelable {
    /**
     * Returns zero because no special contents, such as file descriptors, are written.
     */
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int){
        parcel.writeInt(topicId)
        // The enum is written as its constant name, so createFromParcel restores it with valueOf.
        parcel.writeString(topicType.name)
        parcel.writeString(topicTitle)
        parcel.writeInt(levelNum)
        parcel.writeInt(totalQuestions)
        parcel.writeInt(questionId)
        parcel.writeInt(questionNum)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<QuestionArgs> {
            // Reads the values in the exact order they were written. The !! fails on a null
            // string, and valueOf throws on an unknown name.
            override fun createFromParcel(parcel: Parcel) = QuestionArgs(parcel.readInt(),
                                                                         ETopicType.valueOf(
                                                                                 parcel.readString()!!),
                                                                         parcel.readString()!!,
                                                                         parcel.readInt(),
                                                                         parcel.readInt(),
                                                                         parcel.readInt(),
                                                                         parcel.readInt())

            // Returns an array of nulls of the requested size.
            override fun newArray(size: Int) = arrayOfNulls<QuestionArgs>(size)
        }
    }
}
