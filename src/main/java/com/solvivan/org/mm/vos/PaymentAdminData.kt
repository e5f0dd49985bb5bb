package com.solvivan.org.mm.vos

/**
 * Amounts are Int, so values beyond Int.MAX_VALUE cannot be held.
 */
data class PaymentAdminData(
    val EstimatedIncome: Int,
    val MIUPaymentDetailInfo: List<MIUPaymentDetailInfo>,
    val OverduePayment: Int,
    val TotalEarned: Int
)
