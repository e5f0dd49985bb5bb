/*
 * Holds one news item parsed from JSON by Gson, where @SerializedName maps the capitalized keys
 * onto lowercase properties and the other keys match property names directly. It also implements
 * Parcelable so the item can travel in a Parcel. writeToParcel and the Parcel constructor must
 * keep exactly the same field order, because a Parcel is read back in the order it was written.
 */
package com.solvivan.org.mm.vos

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class New (
    val CoverPhotoName: String?,
    @SerializedName("CoverPhotoPath")
    val coverPhotoPath: String?,
    val CreatedBy: String?,
    val CreatedDatetime: String?,
    @SerializedName("Id")
    val id: Int?,
    val IsDeleted: Boolean?,
    val IsDraft: Boolean?,
    var IsFavorite: Boolean?,
    val NewsCategoryId: Int?,
    val PublishDate: String?,
    @SerializedName("Title")
    val title: String?,
    val UpdatedBy: String?,
    val UpdatedDatetime: String?,
    val ViewerCount: Int?,
    val Description: String?
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel wrote them. Each nullable number first reads a flag,
     * and reads a second int only when the flag is nonzero, so a null consumes one int.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if(parcel.readInt() == 0){null}else{parcel.readInt()},
            if(parcel.readInt() == 0){null}else{parcel.readInt() != 0},
            if(parcel.readInt() == 0){null}else{parcel.readInt() != 0},
            if(parcel.readInt() == 0){null}else{parcel.readInt() != 0},
            if(parcel.readInt() == 0){null}else{parcel.readInt()},
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if(parcel.readInt() == 0){null}else{parcel.readInt()},
            parcel.readString()
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(CoverPhotoName)
        parcel.writeString(coverPhotoPath)
        parcel.writeString(CreatedBy)
        parcel.writeString(CreatedDatetime)
        // Nullable Int becomes a presence flag plus value: id = 5 writes 1 then 5, while null
        // writes a single 0.
        if(id != null) {parcel.writeInt(1); parcel.writeInt(id)}else{ parcel.writeInt(0)}
        // Booleans follow the same flag scheme: false writes 1 then 0, and null writes only 0,
        // which the constructor reads back as null.
        if(IsDeleted != null){parcel.writeInt(1);parcel.writeInt(if(IsDeleted) 1 else 0)}else{parcel.writeInt(0)}
        if(IsDraft != null){parcel.writeInt(1);parcel.writeInt(if(IsDraft) 1 else 0)}else{parcel.writeInt(0)}
        // IsFavorite is a var, so Kotlin cannot smart-cast it to Boolean here, hence the == true
        // comparison.
        if(IsFavorite!= null){parcel.writeInt(1);parcel.writeInt(if(IsFavorite == true) 1 else 0)}else{parcel.writeInt(0)}
        if(NewsCategoryId != null) {parcel.writeInt(1); parcel.writeInt(NewsCategoryId)}else {parcel.writeInt(0)}
        parcel.writeString(PublishDate)
        parcel.writeString(title)
        parcel.writeString(UpdatedBy)
        parcel.writeString(UpdatedDatetime)
        if(ViewerCount != null){parcel.writeInt(1);parcel.writeInt(ViewerCount)}else{parcel.writeInt(0)}
        parcel.writeString(Description)
    }

    /**
     * Android finds the creator through the companion named CREATOR; newArray returns null-filled
     * slots of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<New> {
        override fun createFromParcel(parcel: Parcel): New {
            return New(parcel)
        }

        override fun newArray(size: Int): Array<New?> {
            return arrayOfNulls(size)
        }
    }
}
