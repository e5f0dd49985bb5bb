/*
 * Holds a mutable name, count and id, with data-class equality and copy.
 */
package com.solvivan.org.mm.vos

data class ElibrarySubjects(var name: String, var count: Int, var id: Int){
}
