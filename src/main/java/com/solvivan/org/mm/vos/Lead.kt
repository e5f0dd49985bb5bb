package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

/**
 * Nothing here ties leadCount.totalLead to the size of LeadInfos.
 */
data class Lead(
    @SerializedName("LeadCount")
    val leadCount: LeadCount,
    val LeadInfos: List<LeadInfo>
)
