package com.solvivan.org.mm.vos

/**
 * ReferenceKey is typed Any, so callers must check its runtime type before use.
 */
data class AnnResponse(
    val Flag: Boolean,
    val Message: String,
    val ReferenceKey: Any
)
