/*
 * Groups a list of FavEvent entries under one date string.
 */
package com.solvivan.org.mm.vos

data class FavEventDate(val date: String = "",
						val faveventList: List<FavEvent>)
