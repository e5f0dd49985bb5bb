/*
 * Mutable log entry whose subj, name, relatedTo and comment fields can all be reassigned.
 */
package com.solvivan.org.mm.vos

data class CallEmailLog(
    var subj: String,
    var name: String,
    var relatedTo: String,
    var comment: String)
