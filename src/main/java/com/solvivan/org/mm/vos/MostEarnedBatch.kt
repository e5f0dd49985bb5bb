/*
 * Names a batch together with its module and start date, all kept as strings.
 */
package com.solvivan.org.mm.vos

data class MostEarnedBatch(
    val batchName:String,
    val moduleName:String,
    val startDate:String
)
