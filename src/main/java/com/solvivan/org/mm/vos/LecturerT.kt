/*
 * Holds one lecturer record read from JSON by Gson, where each property takes the JSON key of the
 * same name unless it carries an annotation.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

/**
 * Properties typed Any keep whatever value Gson builds from the JSON, so callers must cast them.
 * Only fullName, LoginName, profilePicture, ProfilePicture2 and ID have concrete types.
 */
data class LecturerT(
    val Address: Any,
    val ApplicationDate: Any,
    val ContactNumber: Any,
    val Country: Any,
    val CreatedBy: Any,
    val CreatedDate: Any,
    val DOB: Any,
    val EmailAccount: Any,
    val EmergencyContactNumber: Any,
    val EmergencyContactPerson: Any,
    val FBAccount: Any,
    val FirstName: Any,
    @SerializedName("FullName")
    val fullName: String,
    val Gender: Any,
    val HomePhoneNumber: Any,
    val ID: Int,
    val IsDelete: Any,
    val JobPosition: Any,
    val JobType: Any,
    val LastName: Any,
    val LoginName: String,
    val MaritalStaus: Any,
    val MobilePhoneNumber: Any,
    val ModifiedBy: Any,
    val ModifiedDate: Any,
    val NRC: Any,
    val Password: Any,
    @SerializedName("ProfilePicture")
    val profilePicture: String,
    val ProfilePicture2: String,
    val Race: Any,
    val Relationship: Any,
    val Religion: Any,
    val Role: Any,
    val Status: Any,
    val UserType: Any
)
