/*
 * Carries a boolean flag, a message and an untyped reference key.
 */
package com.solvivan.org.mm.vos

data class PhoneResponse(
    val Flag: Boolean,
    val Message: String,
    val ReferenceKey: Any
)
