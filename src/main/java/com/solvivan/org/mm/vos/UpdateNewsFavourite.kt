package com.solvivan.org.mm.vos

/**
 * ReferenceKey is Any, so reading it needs a cast or type check.
 */
data class UpdateNewsFavourite(
val Flag: Boolean,
val Message: String,
val ReferenceKey: Any
)
