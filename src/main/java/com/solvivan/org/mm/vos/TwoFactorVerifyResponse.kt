package com.solvivan.org.mm.vos

/**
 * Same fields as TwoFactorTurnOnOffResponse, yet a separate type; instances never compare equal.
 */
data class TwoFactorVerifyResponse(
val Flag: Boolean,
val Message: String,
val ReferenceKey: Any
)
