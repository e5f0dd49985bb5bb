/*
 * All three fields are var, so equality and hashCode change when any is reassigned.
 */
package com.solvivan.org.mm.vos

data class Student(
    var url: String,
    var studentName: String,
    var studentid: String
)
