/*
 * Carries one learning outcome, with its two criteria lists and scalar fields, across an Android
 * Parcel. writeToParcel emits each list as a count followed by its items, then the scalar fields.
 * The parcel constructor reads that same sequence back, so any change to the field order must be
 * made in both places.
 */
package com.solvivan.org.mm.vos

import android.os.Parcel
import android.os.Parcelable

data class LearningOutcomeInfoX(
    val AssignmentCriteriaDetailInfo: List<AssignmentCriteriaDetailInfo>,
    val AssignmentCriteriaInfo: List<AssignmentCriteriaInfo>,
    val Description: String,
    val ID: Int,
    val ModuleID: Int,
    val NumericFormat: String,
    val OrderID: Int
):Parcelable {
    // Type names are qualified here because the properties share them
    constructor(parcel: Parcel) : this(
        kotlin.run {
            val size = parcel.readInt()
            MutableList<AssignmentCriteriaDetailInfo>(size){
                // Items are read by the element type's CREATOR, matching the per-item
                // writeToParcel calls below, and size items are consumed in sequence.
                com.solvivan.org.mm.vos.AssignmentCriteriaDetailInfo.CREATOR.createFromParcel(parcel) as AssignmentCriteriaDetailInfo } },
        kotlin.run {
            val size = parcel.readInt()
            MutableList<AssignmentCriteriaInfo>(size){
                com.solvivan.org.mm.vos.AssignmentCriteriaInfo.CREATOR.createFromParcel(parcel) as AssignmentCriteriaInfo }},
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt()
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(AssignmentCriteriaDetailInfo.size)
        AssignmentCriteriaDetailInfo.forEach{
            it.writeToParcel(parcel,0)
        }
        // The second list follows the first directly, mirroring the constructor's read order.
        parcel.writeInt(AssignmentCriteriaInfo.size)
        AssignmentCriteriaInfo.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeString(Description)
        parcel.writeInt(ID)
        parcel.writeInt(ModuleID)
        parcel.writeString(NumericFormat)
        parcel.writeInt(OrderID)
    }

    companion object CREATOR : Parcelable.Creator<LearningOutcomeInfoX> {
        override fun createFromParcel(parcel: Parcel): LearningOutcomeInfoX {
            return LearningOutcomeInfoX(parcel)
        }

        override fun newArray(size: Int): Array<LearningOutcomeInfoX?> {
            return arrayOfNulls(size)
        }
    }
}
