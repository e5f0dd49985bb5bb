/*
 * Holds a Flag and an integer Result read from a response.
 */
package com.solvivan.org.mm.vos

data class NotiCountResponse(
    val Flag: Boolean,
    val Result: Int
)
