/*
 * Groups integer income, overdue and earned totals with MIUPaymentDetailInfo entries, and
 * annotations set their Gson JSON keys.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

data class PaymentAdminData(
    @SerializedName("EstimatedIncome")
    val estimatedIncome: Int,
    val MIUPaymentDetailInfo: List<MIUPaymentDetailInfo>,
    @SerializedName("OverduePayment")
    val overduePayment: Int,
    @SerializedName("TotalEarned")
    val totalEarned: Int
)
