/*
 * Pairs an Int icon value with a name; equality is by reference, not by field values.
 */
package com.solvivan.org.mm.vos

class  Settings(val imgIcon:Int, val settingName:String)
