package com.solvivan.org.mm.vos

/**
 * ReferenceKey is non-null Any; readers must cast it to use a type.
 */
data class ResetPwResponse(
    val Flag: Boolean,
    val Message: String,
    val ReferenceKey: Any
)
