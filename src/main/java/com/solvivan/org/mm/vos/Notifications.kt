/*
 * Holds an integer ID with type, description and creation date text.
 */
package com.solvivan.org.mm.vos

data class Notifications(
    val CreatedDate: String,
    val Description: String,
    val ID: Int,
    val NotiType: String
)
