package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

/**
 * Percents are whole Ints, and nothing checks their range or that the counts sum to totalLead.
 */
data class LeadCount(
    val TotalLeadPercent: Int,
    @SerializedName("ContactedPercent")
    val contactedPercent: Int,
    @SerializedName("RegisteredPercent")
    val registeredPercent: Int,
    @SerializedName("MissedPercent")
    val missedPercent: Int,
    @SerializedName("Contacted")
    val contacted: Int,
    @SerializedName("Missed")
    val missed: Int,
    @SerializedName("Registered")
    val registered: Int,
    @SerializedName("TotalLead")
    val totalLead: Int
)
