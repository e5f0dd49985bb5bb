/*
 * Reply whose JSON Message key maps to message, with ReferenceKey typed String rather than Any.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

data class TwoFactorAuthResponse(
    val Flag: Boolean,
    @SerializedName("Message")
    val message: String,
    val ReferenceKey: String
)
