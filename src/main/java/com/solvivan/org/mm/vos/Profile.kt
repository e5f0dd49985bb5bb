/*
 * Holds one user profile parsed from JSON by Gson, including nested Batch and Course objects.
 * Annotated properties read the JSON key named in @SerializedName. The others, such as DOB and
 * ApplicationDate, are matched by their property name, so renaming them changes the JSON key they
 * read.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

/**
 * This class has no no-argument constructor, so Gson may skip the Kotlin constructor. A missing
 * key can then leave a non-null String property null, or an Int property zero.
 */
data class Profile(
    @SerializedName("Address")
    val address: String,
    val ApplicationDate: String,
    @SerializedName("Batch")
    val batch: Batch,
    @SerializedName("ContactNumber")
    val contactNumber: String,
    val Country: String,
    @SerializedName("Course")
    val course: Course,
    val CreatedBy: String,
    @SerializedName("CreatedDate")
    val createdDate: String,
    val DOB: String,
    @SerializedName("EmailAccount")
    val emailAccount: String,
    val EmergencyContactNumber: String,
    val EmergencyContactPerson: String,
    val FBAccount: String,
    val FirstName: String,
    @SerializedName("FullName")
    val fullName: String,
    @SerializedName("Gender")
    val gender: String,
    val HomePhoneNumber: String,
    val ID: Int,
    val IsDelete: String,
    val JobPosition: String,
    val JobType: String,
    val LastName: String,
    @SerializedName("LoginName")
    val loginName: String,
    val MaritalStaus: String,
    @SerializedName("MobilePhoneNumber")
    val mobilePhoneNumber: String,
    val ModifiedBy: String,
    val ModifiedDate: String,
    val NRC: String,
    val Password: String,
    @SerializedName("ProfilePicture")
    val profilePicture: String,
    val ProfilePicture2: String,
    val Race: Int,
    val Relationship: Int,
    val Religion: Int,
    val Role: String,
    @SerializedName("Status")
    val status: Int,
    val UserType: Int
)
