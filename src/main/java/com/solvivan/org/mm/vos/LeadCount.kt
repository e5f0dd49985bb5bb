package com.solvivan.org.mm.vos

/**
 * Percents are whole Ints, and nothing checks their range or that the counts sum to TotalLead.
 */
data class LeadCount(
    val TotalLeadPercent: Int,
    val ContactedPercent: Int,
    val RegisteredPercent: Int,
    val MissedPercent: Int,
    val Contacted: Int,
    val Missed: Int,
    val Registered: Int,
    val TotalLead: Int
)
