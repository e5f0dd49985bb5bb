/*
 * Holds a date text together with its list of enquiry leads.
 */
package com.solvivan.org.mm.vos

data class Leads(
    val dateTxt: String,
    val enquiryLeadList: ArrayList<EnquiryLead>

)
