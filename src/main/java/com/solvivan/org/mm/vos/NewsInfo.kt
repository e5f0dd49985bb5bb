/*
 * Gson-mapped header of a news item, with title, cover photo, publish date and status flags.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

/**
 * CoverPhotoName and ViewerCount are typed Any, so Gson stores whatever JSON value arrives, such
 * as a string or a Double.
 */
data class NewsInfo(
    val CoverPhotoName: Any,
    @SerializedName("CoverPhotoPath")
    val coverPhotoPath: String,
    val CreatedBy: String,
    val CreatedDatetime: String,
    val Description: String,
    val Id: Int,
    val IsDeleted: Boolean,
    val IsDraft: Boolean,
    val IsFavorite: Boolean,
    val NewsCategoryId: Int,
    val PublishDate: String,
    @SerializedName("Title")
    val title: String,
    val UpdatedBy: String,
    @SerializedName("UpdatedDatetime")
    val updatedDatetime: String,
    val ViewerCount: Any
)
