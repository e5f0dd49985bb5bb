/*
 * Moves one assignment criterion between Android components: writeToParcel writes its six
 * properties into a Parcel, and the CREATOR field rebuilds an instance by reading them back in the
 * same order.
 */
package com.solvivan.org.mm.vos

import android.os.Parcel
import android.os.Parcelable

data class AssignmentCriteriaInfo(
    val Description: String,
    val Grading: Int,
    val ID: Int,
    val LearningOutcomeID: Int,
    val NumericFormat: String,
    val OrderID: Int) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }
    /**
     * The order is string, int, int, int, string, int, and the Creator reads by position, so any
     * mismatch shifts every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Description)
        dest.writeInt(Grading)
        dest.writeInt(ID)
        dest.writeInt(LearningOutcomeID)
        dest.writeString(NumericFormat)
        dest.writeInt(OrderID)
    }
    class Creator : Parcelable.Creator<AssignmentCriteriaInfo> {
        override fun createFromParcel(source: Parcel): AssignmentCriteriaInfo {
            // If a string read comes back null, the !! throws instead of building an instance.
            return AssignmentCriteriaInfo(
                source.readString()!!, source.readInt(), source.readInt(), source.readInt(), source.readString()!!, source.readInt())
        }
        override fun newArray(size: Int): Array<out AssignmentCriteriaInfo?> {
            return arrayOfNulls<AssignmentCriteriaInfo>(size)
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssignmentCriteriaInfo> = Creator()
    }
}
