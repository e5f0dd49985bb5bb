/*
 * Maps one resource file JSON record through Gson. Dates and file size stay as plain strings.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, and only the JSON key Name is renamed, to name.
 */
data class ResourceFile (
    var CreatedBy: String = "",
    var CreatedDate: String = "",
    var FilePath: String = "",
    var FileSize: String = "",
    var ID: Int = 0,
    var Keyword: String = "",
    var MIUResourceID: Int = 0,
    var ModifiedBy: String = "",
    var ModifiedDate: String = "",
    @SerializedName("Name")
    var name: String = ""
)
