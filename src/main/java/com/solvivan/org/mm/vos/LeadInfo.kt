package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization writes every field, so FamilyPerson must also be Serializable or writing
 * fails. With no serialVersionUID declared, changing any property breaks reading older serialized
 * copies. Only createdUpdatedUserProfile may be null.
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
    @SerializedName("CourseName")
    val courseName: String,
    val CreatedDate: String,
    @SerializedName("CreatedUser")
    val createdUser: String,
    @SerializedName("CreatedUpdatedUserProfile")
    val createdUpdatedUserProfile: String?,
    val DOB: String,
    @SerializedName("Email")
    val email: String,
    @SerializedName("FamilyMembers")
    val familyMembers: List<FamilyPerson>,
    @SerializedName("FirstName")
    val firstName: String,
    @SerializedName("Gender")
    val gender: String,
    @SerializedName("HomePhone")
    val homePhone: String,
    val ID: Int,
    val Industry: String,
    @SerializedName("LastName")
    val lastName: String,
    val LeadOwner: Int,
    val LeadSource: String,
    @SerializedName("LeadType")
    val leadType: String,
    @SerializedName("Mobile")
    val mobile: String,
    val Probability: Int,
    val ProspectusYear: Int,
    val Relationship: String,
    @SerializedName("Remark")
    val remark: String,
    val State: Int,
    val StateName: String,
    @SerializedName("Status")
    val status: String,
    val Township: String,
    @SerializedName("UpdatedDate")
    val updatedDate: String,
    @SerializedName("UpdatedUser")
    val updatedUser: String
) : Serializable
