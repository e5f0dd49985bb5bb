package com.solvivan.org.mm.vos

/**
 * Equality and copy() cover all three fields, including the untyped ReferenceKey.
 */
data class TwoFactorTurnOnOffResponse(
val Flag: Boolean,
val Message: String,
val ReferenceKey: Any
)
