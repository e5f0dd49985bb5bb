/*
 * Same shape as the on/off reply: Gson fills ReferenceKey with whatever JSON type arrives.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

data class TwoFactorVerifyResponse(
val Flag: Boolean,
@SerializedName("Message")
val message: String,
val ReferenceKey: Any
)
