/*
 * Immutable data class pairing an integer icon value with a questionType string.
 */
package com.solvivan.org.mm.vos

data class QuestionType(

    val imgIcon: Int,
    val questionType: String
)
