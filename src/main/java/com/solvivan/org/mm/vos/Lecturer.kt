/*
 * Holds mutable url, admin result text and student id values.
 */
package com.solvivan.org.mm.vos

data class Lecturer(
    var url: String,
    var result_admin: String,
    var studentid: String
)
