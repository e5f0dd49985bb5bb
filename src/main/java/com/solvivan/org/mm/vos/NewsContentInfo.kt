/*
 * Gson-mapped record for one content block of a news item, tied to it by NewsId.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

/**
 * Properties without SerializedName bind to JSON keys spelled exactly like their capitalized
 * names.
 */
data class NewsContentInfo(
    val ContentPath: String,
    @SerializedName("ContentType")
    val contentType: String,
    val CreatedBy: String,
    val CreatedDatetime: String,
    val DocName: String,
    val DocPath: String,
    val Id: Int,
    val NewsId: Int,
    val PhotoPath: String,
    val Sequence: Int,
    val TextContent: String,
    val UpdatedBy: String,
    val UpdatedDatetime: String
)
