/*
 * Describes one module, with Gson mapping the JSON keys ID and ModuleName onto id and moduleName.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

data class Module(
    val CreditUnit: Any,
    @SerializedName("ID")
    val id: Int,
    val IsDelete: Boolean,
    val ModuleCode: String,
    @SerializedName("ModuleName")
    val moduleName: String,
    val Remark: String
)
