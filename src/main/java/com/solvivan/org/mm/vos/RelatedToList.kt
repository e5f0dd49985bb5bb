/*
 * Mutable Gson-mapped pair of an integer ID and a title read from JSON key Title.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

data class RelatedToList(
    var ID: Int,
    @SerializedName("Title")
    var title: String
)
