/*
 * Holds one notification record parsed by Gson, where properties without an annotation map to JSON
 * keys with the same name.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

data class Noti(
    val CreatedBy: String,
    val CreatedDate: String,
    val ID: Int,
    @SerializedName("IsSeen")
    var isSeen: Boolean,
    @SerializedName("Message")
    val message: String,
    @SerializedName("NotiTypeId")
    val notiTypeId: Int,
    @SerializedName("RelatedTableID")
    val relatedTableID: Int,
    val RelatedTableName: String,
    val UpdatedBy: String,
    @SerializedName("UpdatedDate")
    val updatedDate: String
)
