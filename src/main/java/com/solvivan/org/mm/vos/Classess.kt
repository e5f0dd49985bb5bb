/*
 * Immutable group of ChildClass rows listed under one date and day text.
 */
package com.solvivan.org.mm.vos

data class Classess(
    val dateTxt: String,
    val dayTxt: String,
    val child: List<ChildClass>
)
