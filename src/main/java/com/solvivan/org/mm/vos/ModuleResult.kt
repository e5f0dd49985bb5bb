/*
 * Groups a module's learning outcome with three FileInfo lists, each of which Gson fills from the
 * JSON key named in its annotation.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

data class ModuleResult(
    val LearningOutcomeInfo: LearningOutcomeInfo,
    @SerializedName("ModuleMaterials")
    val moduleMaterials: ArrayList<FileInfo>,
    @SerializedName("RecommendedEbookInfo")
    val recommendedEbookInfo: ArrayList<FileInfo>,
    @SerializedName("StudyResourceInfo")
    val StudyResourceInfo: ArrayList<FileInfo>
)
