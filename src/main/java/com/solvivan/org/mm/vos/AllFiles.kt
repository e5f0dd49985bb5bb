/*
 * Pairs a file's integer icon with its name and its modification time as text.
 */
package com.solvivan.org.mm.vos

data class AllFiles(
    val fileIcon: Int,
    val fileName: String,
    val modidyTime: String
)
