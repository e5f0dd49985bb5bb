package com.solvivan.org.mm.vos

import java.io.Serializable

/**
 * No field has a default, so all fourteen must be supplied; Serializable allows Java
 * serialization.
 */
data class ResourceSuperAdmin (
    val CreatedBy: String,
    val CreatedDate: String,
    val FilePath: String,
    val FileSize: String,
    val ID: Int,
    val IsFolder: Int,
    val Keyword: String,
    val ModifiedBy: String,
    val ModifiedDate: String,
    val Name: String,
    val ParentID: Int,
    val Remark: String,
    val Type: String,
    val FileCount: Int
):Serializable
