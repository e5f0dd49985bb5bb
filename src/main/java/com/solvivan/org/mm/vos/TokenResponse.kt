/*
 * Reply with Flag, Message and an untyped ReferenceKey, each matched to its JSON key by exact
 * name.
 */
package com.solvivan.org.mm.vos

data class TokenResponse(
    val Flag: Boolean,
    val Message: String,
    val ReferenceKey: Any
)
