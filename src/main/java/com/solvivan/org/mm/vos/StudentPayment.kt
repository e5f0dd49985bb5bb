/*
 * Read-only payment record linking student, batch and course with audit fields.
 */
package com.solvivan.org.mm.vos

data class StudentPayment(
    val BatchID: Int,
    val BatchName: String,
    val CourseID: Int,
    val CourseName: String,
    val CreatedBy: String,
    val CreatedDate: String,
    val ID: Int,
    val ModifiedBy: String,
    val ModifiedDate: String,
    val StudentID: Int,
    val StudentPaymentDetailInfo: List<StudentPaymentDetailInfo>
)
