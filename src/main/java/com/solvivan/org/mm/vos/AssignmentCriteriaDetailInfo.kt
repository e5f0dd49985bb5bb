/*
 * Moves one assignment criterion detail between Android components: writeToParcel writes its six
 * properties into a Parcel, and the CREATOR field rebuilds an instance by reading them back in the
 * same order.
 */
package com.solvivan.org.mm.vos

import android.os.Parcel
import android.os.Parcelable

data class AssignmentCriteriaDetailInfo(
    val AssignmentCriteriaID: Int,
    val Description: String,
    val ID: Int,
    val Negative: String,
    val OrderID: Int,
    val Positive: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }
    /**
     * The write order is int, string, int, string, int, string, and createFromParcel reads by
     * position, so both methods must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(AssignmentCriteriaID)
        dest.writeString(Description)
        dest.writeInt(ID)
        dest.writeString(Negative)
        dest.writeInt(OrderID)
        dest.writeString(Positive)
    }
    class Creator : Parcelable.Creator<AssignmentCriteriaDetailInfo> {
        override fun createFromParcel(source: Parcel): AssignmentCriteriaDetailInfo {
            return AssignmentCriteriaDetailInfo(
                source.readInt(), source.readString()!!, source.readInt(), source.readString()!!, source.readInt(), source.readString()!!)
        }
        override fun newArray(size: Int): Array<out AssignmentCriteriaDetailInfo?> {
            return arrayOfNulls<AssignmentCriteriaDetailInfo>(size)
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssignmentCriteriaDetailInfo> = Creator()
    }
}
