package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

/**
 * isPDF is a String while isMain is a Boolean, so compare isPDF as text.
 */
data class File(@SerializedName("FileName") val fileName: String, @SerializedName("FilePath") val filePath: String, @SerializedName("IsMain") val isMain: Boolean, @SerializedName("IsPDF") val isPDF: String, @SerializedName("ModifiedDate") val modifiedDate: String)
