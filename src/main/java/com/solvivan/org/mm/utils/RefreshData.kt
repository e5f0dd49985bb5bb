/*
 * Callback taking batch and course IDs; refresh does nothing unless overridden.
 */
package com.solvivan.org.mm.utils

interface RefreshData {
    fun refresh(batchID: Int, courseID: Int) {}
}
