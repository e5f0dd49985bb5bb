package com.solvivan.org.mm.vos

/**
 * Nothing here ties LeadCount.TotalLead to the size of LeadInfos.
 */
data class Lead(
    val LeadCount: LeadCount,
    val LeadInfos: List<LeadInfo>
)
