/*
 * Pairs an integer NotiCount with a list of Noti records.
 */
package com.solvivan.org.mm.vos

data class Notification(
    val NotiCount: Int,
    val NotiList: List<Noti>
)
