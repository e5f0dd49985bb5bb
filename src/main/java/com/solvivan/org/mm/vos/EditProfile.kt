package com.solvivan.org.mm.vos

/**
 * Every field defaults and is var, so EditProfile() can be filled field by field.
 */
data class EditProfile(
    var Address: String="",
    var Base64Image: String="",
    var ContactNumber: String="",
    var DOB: String="",
    var EmailAccount: String="",
    var FileName: String="",
    var FullName: String="",
    var ID: Int=0,
    var ModifiedBy: String="",
    var ModifiedDate: String=""
)
