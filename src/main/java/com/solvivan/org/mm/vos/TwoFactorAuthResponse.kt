package com.solvivan.org.mm.vos

/**
 * Unlike the other responses, ReferenceKey here is typed String, not Any.
 */
data class TwoFactorAuthResponse(
    val Flag: Boolean,
    val Message: String,
    val ReferenceKey: String
)
