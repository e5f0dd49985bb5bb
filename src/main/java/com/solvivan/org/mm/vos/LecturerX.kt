/*
 * Holds one lecturer's record as an immutable value, with every property fixed when the object is
 * built.
 */
package com.solvivan.org.mm.vos

/**
 * As a data class, equality, hashing, toString and copy use every property; all are non-null, and
 * those typed Any accept any value, while ID, FullName, LoginName and both profile pictures have
 * fixed types.
 */
data class LecturerX(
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
    val FullName: String,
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
    val ProfilePicture: String,
    val ProfilePicture2: String,
    val Race: Any,
    val Relationship: Any,
    val Religion: Any,
    val Role: Any,
    val Status: Any,
    val UserType: Any
)
