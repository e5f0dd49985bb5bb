/*
 * Reply with Flag, Message read into message, and a ReferenceKey left as Any.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

data class TwoFactorTurnOnOffResponse(
val Flag: Boolean,
@SerializedName("Message")
val message: String,
val ReferenceKey: Any
)
