package com.solvivan.org.mm.vos

/**
 * A plain class rather than a data class, so equality is by identity.
 */
class TimetableAdmin(
    var moduleName: String,
    var courseName: String,
    var lecturerImg: Int,
    var lecturerName: String
)
