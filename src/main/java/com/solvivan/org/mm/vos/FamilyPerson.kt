/*
 * Person with an ID and a name read from the FullName key; implements java.io.Serializable.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FamilyPerson(
    val ID: Int,
    @SerializedName("FullName")
    val fullName: String
) : Serializable
