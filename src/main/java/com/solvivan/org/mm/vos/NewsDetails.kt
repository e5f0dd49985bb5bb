/*
 * Bundles one news header with its content blocks, read from JSON keys NewsInfo and
 * NewsContentInfos.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

data class NewsDetails(
    @SerializedName("NewsContentInfos")
    val newsContentInfos: List<NewsContentInfo>,
    @SerializedName("NewsInfo")
    val newsInfo: NewsInfo
)
