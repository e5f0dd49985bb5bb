package com.solvivan.org.mm.vos

/**
 * Fields are var; changing one alters hashCode, so keys in hashed sets go stale.
 */
data class RelatedToList(
    var ID: Int,
    var Title: String
)
