/*
 * Mutable term record holding a code, a type, module codes, three percentages and a color.
 */
package com.solvivan.org.mm.vos

/**
 * Every property has a default, so Term() gives an empty record.
 */
data class Term(
    var termCode: String = "",
    var termType: Int = 0,
    var moduleCodeList: String = "",
    var perc1: Int = 0,
    var perc2: Int = 0,
    var perc3: Int = 0,
    var termColor: Int = 0
)
