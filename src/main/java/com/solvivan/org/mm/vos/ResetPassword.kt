/*
 * Immutable data class grouping the Email, NewPassword and ComfirmPassword strings together.
 */
package com.solvivan.org.mm.vos

data class ResetPassword(
    val Email: String,
    val NewPassword: String,
    val ComfirmPassword: String
)
