package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

/**
 * createdDatetime is a String; sorting by it compares text, not time.
 */
data class TopNew(
    @SerializedName("CreatedDatetime")
    val createdDatetime: String,
    val NewsId: Int,
    val PhotoPath: String,
    val TextContent: String,
    @SerializedName("Title")
    val title: String
)
