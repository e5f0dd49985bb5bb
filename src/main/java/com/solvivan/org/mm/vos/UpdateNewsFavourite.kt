/*
 * Reply holding Flag, message and ReferenceKey. A missing JSON key leaves a non-null property
 * null.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

data class UpdateNewsFavourite(
val Flag: Boolean,
@SerializedName("Message")
val message: String,
val ReferenceKey: Any
)
