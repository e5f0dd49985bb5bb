package com.solvivan.org.mm.vos

/**
 * Both fields are var, so changing one after insertion into a hash-based collection changes its
 * hashCode.
 */
data class FeedbackList(var ID: Int,
						var Reason: String)
