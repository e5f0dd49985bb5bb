/*
 * Holds a Boolean Flag, a Message string and a ReferenceKey typed Any.
 */
package com.solvivan.org.mm.vos

data class ApproveSubmission(
    val Flag: Boolean,
    val Message: String,
    val ReferenceKey: Any
)
