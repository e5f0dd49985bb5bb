/*
 * Collects profile edits for Gson, where Base64Image, ID and the Modified fields keep their own
 * key names; every field is mutable with an empty or zero default, so an instance can start empty
 * and be filled one field at a time.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

data class EditProfile(
    @SerializedName("Address")
    var address: String="",
    var Base64Image: String="",
    @SerializedName("ContactNumber")
    var contactNumber: String="",
    @SerializedName("DOB")
    var dob: String="",
    @SerializedName("EmailAccount")
    var emailAccount: String="",
    @SerializedName("FileName")
    var fileName: String="",
    @SerializedName("FullName")
    var fullName: String="",
    var ID: Int=0,
    var ModifiedBy: String="",
    var ModifiedDate: String=""
)
