package com.solvivan.org.mm.vos

/**
 * CoverPhotoName and ViewerCount are typed Any, so readers must check or cast them before use.
 */
data class NewsInfo(
    val CoverPhotoName: Any,
    val CoverPhotoPath: String,
    val CreatedBy: String,
    val CreatedDatetime: String,
    val Description: String,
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
