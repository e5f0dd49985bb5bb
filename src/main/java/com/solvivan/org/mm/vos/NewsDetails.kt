package com.solvivan.org.mm.vos

/**
 * Equality compares the content list element by element, so order matters.
 */
data class NewsDetails(
    val NewsContentInfos: List<NewsContentInfo>,
    val NewsInfo: NewsInfo
)
