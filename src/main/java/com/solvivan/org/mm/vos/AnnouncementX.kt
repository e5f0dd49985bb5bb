package com.solvivan.org.mm.vos

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code; every field is nullable, and only isFavorite is
 * mutable.
 */
@Parcelize
data class AnnouncementX(
    @SerializedName("CreatedDate")
    val createdDate: String?,
    val Description: String?,
    val ID: Int?,
    @SerializedName("Content")
    val content: String?,
    @SerializedName("IsFavorite")
    var isFavorite: Boolean?,
    val Priority: String?,
    @SerializedName("Title")
    val title: String?
) : Parcelable
