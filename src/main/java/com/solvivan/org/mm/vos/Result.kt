/*
 * Holds one course's result values, with an empty default for each.
 */
package com.solvivan.org.mm.vos

data class Result(
    var courseName:String = "",
    var imgPassFail:Int = 0,
    var status:String = "",
    var imgBackcground:Int = 0
)
