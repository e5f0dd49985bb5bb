package com.solvivan.org.mm.vos

import java.io.Serializable

/**
 * Implements Serializable, so any added property must also be serializable.
 */
data class FamilyPerson(
    val ID: Int,
    val FullName: String
) : Serializable
