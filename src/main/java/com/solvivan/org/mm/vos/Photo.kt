/*
 * Holds event photo metadata and implements Parcelable so a Photo can be written to and rebuilt
 * from an Android Parcel.
 */
package com.solvivan.org.mm.vos

import android.os.Parcel
import android.os.Parcelable

data class Photo(
    val CreatedDate: String,
    val CreatedUser: String,
    val EventID: Int,
    val ID: Int,
    val IsCover: Boolean,
    val PhotoName: String,
    val UpdatedDate: String,
    val UpdatedUser: String
) : Parcelable {

    /**
     * Writes all eight fields in a fixed order, which createFromParcel must read back exactly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(CreatedDate)
        parcel.writeString(CreatedUser)
        parcel.writeInt(EventID)
        parcel.writeInt(ID)
        // IsCover is stored as 1 or 0, and reading treats any nonzero int as true.
        parcel.writeInt(if (IsCover) 1 else 0)
        parcel.writeString(PhotoName)
        parcel.writeString(UpdatedDate)
        parcel.writeString(UpdatedUser)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a Parcelable's creator by the name CREATOR when rebuilding objects.
     */
    companion object CREATOR : Parcelable.Creator<Photo> {
        override fun createFromParcel(parcel: Parcel): Photo {
            // Fields are read back in the order writeToParcel wrote them
            return Photo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        /**
         * Returns an all-null array of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<Photo?> {
            return arrayOfNulls(size)
        }
    }

}
