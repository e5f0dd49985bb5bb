/*
 * Gson-mapped reply holding a Boolean Flag, the JSON Message text and an untyped ReferenceKey.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

data class ResetPwResponse(
    val Flag: Boolean,
    @SerializedName("Message")
    val message: String,
    val ReferenceKey: Any
)
