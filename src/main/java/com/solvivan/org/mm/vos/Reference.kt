/*
 * Immutable data class wrapping one string in a property also named Reference.
 */
package com.solvivan.org.mm.vos

data class Reference(
    val Reference: String
)
