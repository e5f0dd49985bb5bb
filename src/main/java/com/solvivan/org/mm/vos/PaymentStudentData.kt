/*
 * Groups two payment lists, with SerializedName mapping the capitalized JSON keys onto camel-case
 * properties.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

data class PaymentStudentData(
    @SerializedName("RemodulePayment")
    val remodulePayment: List<RemodulePayment>,
    @SerializedName("StudentPayment")
    val studentPayment: List<StudentPayment>
)
