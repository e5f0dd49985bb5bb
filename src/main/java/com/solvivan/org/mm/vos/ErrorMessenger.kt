/*
 * Carries a result flag, message text and an untyped reference key.
 */
package com.solvivan.org.mm.vos

data class ErrorMessenger(
    val Flag: Boolean,
    val Message: String,
    val ReferenceKey: Any
)
