/*
 * Immutable row pairing a class name with its status and time text.
 */
package com.solvivan.org.mm.vos

data class ChildClass(
    val className: String,
    val classStatus: String,
    val timeTxt: String
)
