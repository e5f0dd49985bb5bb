/*
 * Holds one person's record as an immutable value; as a data class, its equality, hashing and copy
 * cover every constructor property.
 */
package com.solvivan.org.mm.vos

/**
 * Every property is non-nullable, including those typed Any, so Kotlin callers must supply a
 * non-null value for each; Any properties need a type check or cast before use.
 */
data class AttendanceSuperAdmin(
    val Address: Any,
    val ApplicationDate: String,
    val ContactNumber: Any,
    val Country: String,
    val CreatedBy: String,
    val CreatedDate: String,
    val DOB: Any,
    val EmailAccount: String,
    val EmergencyContactNumber: Any,
    val EmergencyContactPerson: Any,
    val FBAccount: Any,
    val FirstName: String,
    val FullName: String,
    val Gender: Any,
    val HomePhoneNumber: String,
    val ID: Int,
    val IsDelete: Any,
    val JobPosition: Any,
    val JobType: Any,
    val LastName: String,
    val LoginName: String,
    val MaritalStaus: String,
    val MobilePhoneNumber: Any,
    val ModifiedBy: Any,
    val ModifiedDate: Any,
    val NRC: Any,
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
