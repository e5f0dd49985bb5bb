package com.solvivan.org.mm.vos

/**
 * IsPDF is a String while IsMain is a Boolean, so compare IsPDF as text.
 */
data class File(val FileName: String, val FilePath: String, val IsMain: Boolean, val IsPDF: String, val ModifiedDate: String)
