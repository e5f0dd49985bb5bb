/*
 * Carries a response's success flag, its message and a reference key of any type.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

data class AnnResponse(
    val Flag: Boolean,
    @SerializedName("Message")
    val message: String,
    val ReferenceKey: Any
)
