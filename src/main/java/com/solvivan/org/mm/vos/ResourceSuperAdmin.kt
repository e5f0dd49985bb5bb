/*
 * Maps a resource entry that Gson reads from JSON. It is Serializable, so an instance can be
 * passed whole.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * IsFolder comes in as an Int flag, and ParentID refers to another entry's ID.
 */
data class ResourceSuperAdmin (
    val CreatedBy: String,
    val CreatedDate: String,
    val FilePath: String,
    val FileSize: String,
    val ID: Int,
    @SerializedName("IsFolder")
    val isFolder: Int,
    val Keyword: String,
    val ModifiedBy: String,
    @SerializedName("ModifiedDate")
    val modifiedDate: String,
    @SerializedName("Name")
    val name: String,
    val ParentID: Int,
    val Remark: String,
    val Type: String,
    val FileCount: Int
):Serializable
