package com.solvivan.org.mm.vos

import java.io.Serializable

/**
 * Java serialization writes every field, so FamilyPerson must also be Serializable or writing
 * fails. With no serialVersionUID declared, changing any property breaks reading older serialized
 * copies. Only CreatedUpdatedUserProfile may be null.
 */
data class LeadInfo(
    val Address: String,
    val City: Int,
    val CityName: String,
    val ContactHomePhone: String,
    val ContactName: String,
    val ContactNumber: String,
    val ConvertedContactID: String,
    val ConvertedStudentID: String,
    val Country: Int,
    val CountryName: String,
    val CourseID: Int,
    val CourseName: String,
    val CreatedDate: String,
    val CreatedUser: String,
    val CreatedUpdatedUserProfile: String?,
    val DOB: String,
    val Email: String,
    val FamilyMembers: List<FamilyPerson>,
    val FirstName: String,
    val Gender: String,
    val HomePhone: String,
    val ID: Int,
    val Industry: String,
    val LastName: String,
    val LeadOwner: Int,
    val LeadSource: String,
    val LeadType: String,
    val Mobile: String,
    val Probability: Int,
    val ProspectusYear: Int,
    val Relationship: String,
    val Remark: String,
    val State: Int,
    val StateName: String,
    val Status: String,
    val Township: String,
    val UpdatedDate: String,
    val UpdatedUser: String
) : Serializable
