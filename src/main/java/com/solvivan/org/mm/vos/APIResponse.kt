/*
 * A server reply with a success flag, a message and a reference key.
 */
package com.solvivan.org.mm.vos

data class APIResponse(
    val Flag: Boolean,
    val Message: String,
    val ReferenceKey: Any
)
