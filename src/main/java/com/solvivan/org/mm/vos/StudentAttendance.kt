/*
 * Mutable student-and-batch record whose fields default to empty text or zero.
 */
package com.solvivan.org.mm.vos

data class StudentAttendance (
		var profileUrl: String = "",
		var studentName: String = "",
		var studentID: Int = 0,
		var batchName: String = "",
		var batchID: Int = 0
)
