/*
 * Groups a Boolean flag, a message and a reference key of any type.
 */
package com.solvivan.org.mm.vos

data class SaveResultIssue(
    val Flag: Boolean,
    val Message: String,
    val ReferenceKey: Any
)
