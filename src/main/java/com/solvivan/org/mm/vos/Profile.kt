package com.solvivan.org.mm.vos

/**
 * Equality, hashCode, toString and copy cover every constructor field, including the nested Batch
 * and Course. No field is nullable and none has a default, so building a Profile needs all of
 * them.
 */
data class Profile(
    val Address: String,
    val ApplicationDate: String,
    val Batch: Batch,
    val ContactNumber: String,
    val Country: String,
    val Course: Course,
    val CreatedBy: String,
    val CreatedDate: String,
    val DOB: String,
    val EmailAccount: String,
    val EmergencyContactNumber: String,
    val EmergencyContactPerson: String,
    val FBAccount: String,
    val FirstName: String,
    val FullName: String,
    val Gender: String,
    val HomePhoneNumber: String,
    val ID: Int,
    val IsDelete: String,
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
