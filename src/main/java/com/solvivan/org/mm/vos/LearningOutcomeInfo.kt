/*
 * Wraps a list of learning outcome entries so it can travel through an Android Parcel, written as
 * a count followed by each entry in order.
 */
package com.solvivan.org.mm.vos

import android.os.Parcel
import android.os.Parcelable

data class LearningOutcomeInfo(
    val LearningOutcomeInfoList: List<LearningOutcomeInfoX>
): Parcelable{
    constructor(parcel: Parcel) : this(
        kotlin.run {
            val size = parcel.readInt()
            // Reads exactly size entries in sequence, so the count must match what was written; a
            // count of zero gives an empty list.
            MutableList<LearningOutcomeInfoX>(size){LearningOutcomeInfoX(parcel)}
        }
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count goes first so the constructor knows how many entries to read.
        parcel.writeInt(LearningOutcomeInfoList.size)
        LearningOutcomeInfoList.forEach{
            it.writeToParcel(parcel,0)
        }
    }

    companion object CREATOR : Parcelable.Creator<LearningOutcomeInfo> {
        override fun createFromParcel(parcel: Parcel): LearningOutcomeInfo {
            return LearningOutcomeInfo(parcel)
        }

        override fun newArray(size: Int): Array<LearningOutcomeInfo?> {
            return arrayOfNulls(size)
        }
    }
}
