/*
 * Holds an icon value and a title; as a plain class, it compares by identity.
 */
package com.solvivan.org.mm.vos

class DetailEnquiry(val imgIcon:Int,val title:String) {
}
