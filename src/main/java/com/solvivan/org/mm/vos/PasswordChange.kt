/*
 * Carries a user ID with current, new and confirmation password strings.
 */
package com.solvivan.org.mm.vos

data class PasswordChange(
    val UserID: Int,
    val CurrentPassword: String,
    val NewPassword: String,
    val ComfirmPassword: String,
)
