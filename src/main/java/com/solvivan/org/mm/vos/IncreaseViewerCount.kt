/*
 * Carries a success Flag, a Message and a ReferenceKey whose type the code leaves open as Any.
 */
package com.solvivan.org.mm.vos

data class IncreaseViewerCount(
    val Flag: Boolean,
    val Message: String,
    val ReferenceKey: Any
)
