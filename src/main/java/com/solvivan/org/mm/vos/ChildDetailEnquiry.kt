/*
 * Plain class, not a data class, so it gets no generated equals, hashCode, toString or copy; all
 * fourteen enquiry fields are read-only strings.
 */
package com.solvivan.org.mm.vos

class ChildDetailEnquiry (val firstName: String, val lastName: String, val probability: String, val year: String,
                          val phNum: String, val homePhNum: String, val industry: String, val email: String,
                          val birthDate: String, val gender: String, val leadType: String, val leadSource: String, val course: String,
                          val friendName: String)
