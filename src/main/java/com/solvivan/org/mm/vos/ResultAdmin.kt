package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

/**
 * Equality, hashCode and copy cover all ten fields; resultDate stays unparsed text.
 */
data class ResultAdmin(
    @SerializedName("BatchID")
    val batchID: Int,
    @SerializedName("Distinct")
    val distinct: Int,
    @SerializedName("Fail")
    val fail: Int,
    @SerializedName("Merit")
    val merit: Int,
    @SerializedName("ModuleID")
    val moduleID: Int,
    @SerializedName("ModuleName")
    val moduleName: String,
    val NS: Int,
    @SerializedName("Pass")
    val pass: Int,
    @SerializedName("Redo")
    val redo: Int,
    @SerializedName("ResultDate")
    val resultDate: String
)
