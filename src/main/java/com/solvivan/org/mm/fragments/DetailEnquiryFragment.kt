/*
 * Shows the detail header for one lead and builds the section list for an expandable list.
 * onViewCreated takes the LeadInfo held statically on EnquiryLeadDetailActivity and passes it to
 * prepareListData. That method sets both lateinit fields, fills the creator, updater and status
 * views, and must finish before the adapter is built.
 */
package com.solvivan.org.mm.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.EnquiryLeadDetailActivity
import com.solvivan.org.mm.adapters.DetailEnquiryExpandableListAdapter
import com.solvivan.org.mm.utils.TimeAgo
import com.solvivan.org.mm.utils.getImage
import com.solvivan.org.mm.vos.ChildDetailEnquiry
import com.solvivan.org.mm.vos.DetailEnquiry
import com.solvivan.org.mm.vos.LeadInfo

import kotlinx.android.synthetic.main.fragment_detail_enquiry.*

import java.text.SimpleDateFormat
import java.util.Date

class DetailEnquiryFragment : Fragment() {
    /**
     * Set only by prepareListData; reading this or the map below before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var parentDetailEnquiryList: List<DetailEnquiry>
    lateinit var childDetailEnquiryList: HashMap<DetailEnquiry, List<ChildDetailEnquiry>>

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_detail_enquiry, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if the activity has not stored a lead in items before this fragment's view
        // is created.
        val enquiry: LeadInfo = EnquiryLeadDetailActivity.items!!

        prepareListData(enquiry)

        val listAdapter = DetailEnquiryExpandableListAdapter(
            view.context,
            parentDetailEnquiryList, childDetailEnquiryList
        )
        expandable_view_DetailEnquiry.setAdapter(listAdapter)
    }

    @SuppressLint("SimpleDateFormat")
    private fun prepareListData(enq: LeadInfo) {
        parentDetailEnquiryList = ArrayList()
        childDetailEnquiryList = HashMap()

        val detailEnquiry = arrayOf(
            DetailEnquiry(R.drawable.ic_lead_info, "Lead Information"),
            DetailEnquiry(R.drawable.ic_contact_person_info, "Contact Person Information"),
            DetailEnquiry(R.drawable.ic_address_info, "Address Information"),
            DetailEnquiry(R.drawable.ic_other_info, "Other Information")
        )
        // The headers are copied into a mutable list so one of them can be removed below.
        val list = arrayListOf(*detailEnquiry)

        // Self-contacted leads have no contact person section
        if (enq.leadType == "Contacted by student-self") {
            // Index 1 is "Contact Person Information", so three headers remain: Lead, Address and
            // Other.
            list.removeAt(1)
            Log.d("LeadType", "\"" + list.size + "\"")
        }
        parentDetailEnquiryList = list

        tvLeadNameDetailEnquiry.text = enq.createdUser

        // The pattern has no zone field, so strings are read in the device's default time zone.
        val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

        val createdDate = enq.CreatedDate
        if (!createdDate.isNullOrEmpty()) {
            // parse throws ParseException if the string does not match the pattern; the resulting
            // epoch milliseconds are turned into relative text by TimeAgo.
            val dateCreated: Date = df.parse(createdDate)
            val time = dateCreated.time
            val t1 = TimeAgo(createdDate, context!!)
            val format = t1.timeAgo(time)
            tvLeadCreatedDate.text = format
        } else {
            tvLeadCreatedDate.text = "-"
        }

        // Without a profile URL, Glide loads the "img_news" image that getImage resolves from the
        // context.
        if (!enq.createdUpdatedUserProfile.isNullOrEmpty()) {
            Glide.with(context!!).load(enq.createdUpdatedUserProfile).into(imgLeadtDetailEnquiry)
        } else {
            Glide.with(context!!).load(getImage("img_news", context!!)).into(imgLeadtDetailEnquiry)
        }

        if (!enq.updatedUser.isNullOrEmpty()) {
            tvUpdatedLeadName.text = enq.updatedUser

            val updatedDate = enq.updatedDate
            if (!updatedDate.isNullOrEmpty()) {
                val dateCreated: Date = df.parse(updatedDate)
                val time = dateCreated.time
                val t1 = TimeAgo(updatedDate, context!!)
                val format = t1.timeAgo(time)
                tvLeadUpdatedDate.text = format
            } else {
                tvLeadUpdatedDate.text = "-"
            }

            // The updater's image is taken from the same createdUpdatedUserProfile field as the
            // creator's image.
            if (enq.createdUpdatedUserProfile.isNullOrEmpty()) {
                Glide.with(context!!).load(getImage("img_news", context!!)).into(imgUpadtedLead)
            } else {
                Glide.with(context!!).load(enq.createdUpdatedUserProfile).into(imgUpadtedLead)
            }
        } else {
            // With no updater name, the whole updated-by row is hidden and no update date is
            // parsed.
            rlUpdatedLead.visibility = View.GONE
        }

        // Only the exact strings "1", "2" and "3" get their own drawables; any other value, null
        // included, shows lead_info_status4.
        when (enq.status) {
            "1" -> {
                img_leadInfo_status.setImageDrawable(resources.getDrawable(R.drawable.lead_info_status1))
            }
            "2" -> {
                img_leadInfo_status.setImageDrawable(resources.getDrawable(R.drawable.lead_info_status2))
            }
            "3" -> {
                img_leadInfo_status.setImageDrawable(resources.getDrawable(R.drawable.lead_info_status3))
            }
            else -> {
                img_leadInfo_status.setImageDrawable(resources.getDrawable(R.drawable.lead_info_status4))
            }
        }
    }
}
