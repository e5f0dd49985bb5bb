package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

/**
 * Holds an ID and a reason, read from the JSON key "Reason".
 */
data class FeedbackList(var ID: Int,
						@SerializedName("Reason")
						var reason: String)
