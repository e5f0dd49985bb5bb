/*
 * Plain data class with non-null fields named after the JSON keys; unlike New, it has no
 * Parcelable support and types two fields as Any.
 */
package com.solvivan.org.mm.vos

data class News(
    val CoverPhotoName: Any,
    val CoverPhotoPath: String,
    val CreatedBy: String,
    val CreatedDatetime: String,
    val Id: Int,
    val IsDeleted: Boolean,
    val IsDraft: Boolean,
    val IsFavorite: Boolean,
    val NewsCategoryId: Int,
    val PublishDate: String,
    val Title: String,
    val UpdatedBy: String,
    val UpdatedDatetime: String,
    val ViewerCount: Any
)
