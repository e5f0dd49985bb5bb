package com.solvivan.org.mm.vos

/**
 * CreatedDatetime is a String; sorting by it compares text, not time.
 */
data class TopNew(
    val CreatedDatetime: String,
    val NewsId: Int,
    val PhotoPath: String,
    val TextContent: String,
    val Title: String
)
