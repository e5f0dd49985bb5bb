/*
 * Holds one student's profile as an immutable data class that Gson fills from JSON, with nested
 * Batch and Course objects beside plain string, integer and boolean fields.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

/**
 * Gson binds each property to the JSON key of the same name, case included, so DOB and Dob read
 * two separate keys; only fullName is renamed, taking its value from the key FullName.
 */
data class StudentProfile(
    val Address: String,
    val ApplicationDate: String,
    val ApplicationDateString: String,
    val Batch: Batch,
    val ContactNumber: String,
    val Country: String,
    val Course: Course,
    val CreatedBy: String,
    val CreatedDate: String,
    val DOB: String,
    val Dob: String,
    val EmailAccount: String,
    val EmergencyContactNumber: String,
    val EmergencyContactPerson: String,
    val FBAccount: String,
    val FirstName: String,
    @SerializedName("FullName")
    val fullName: String,
    val Gender: Int,
    val HomePhoneNumber: String,
    val ID: Int,
    val IsDelete: Boolean,
    val JobPosition: String,
    val JobType: String,
    val LastName: String,
    val LoginName: String,
    val MaritalStaus: String,
    val MobilePhoneNumber: String,
    val ModifiedBy: String,
    val ModifiedDate: String,
    val NRC: String,
    val Password: String,
    val ProfilePicture: String,
    val ProfilePicture2: String,
    val Race: Int,
    val Relationship: Int,
    val Religion: Int,
    val Role: String,
    val Status: Int,
    val UserType: Int
)
