package com.solvivan.org.mm.vos

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code; every field is nullable, and only IsFavorite is
 * mutable.
 */
@Parcelize
data class AnnouncementX(
    val CreatedDate: String?,
    val Description: String?,
    val ID: Int?,
    val Content: String?,
    var IsFavorite: Boolean?,
    val Priority: String?,
    val Title: String?
) : Parcelable
