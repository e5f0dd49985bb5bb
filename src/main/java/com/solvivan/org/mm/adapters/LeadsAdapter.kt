/*
 * Binds each LeadInfo to a row showing the full name, course, phone and email, and opens
 * EnquiryLeadDetailActivity for the tapped lead. The list is read directly for the count and for
 * binding, so changes to it show up only after a notify call.
 */
package com.solvivan.org.mm.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.EnquiryLeadDetailActivity
import com.solvivan.org.mm.vos.LeadInfo

import kotlinx.android.synthetic.main.row_lead_item_view.view.*

class LeadsAdapter(val enquiryLeadList: List<LeadInfo>) :
    RecyclerView.Adapter<LeadsAdapter.ViewHolder>() {

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(obj: LeadInfo) {
                // lastName may be null; passing "" in its place keeps the full_name format from
                // printing "null" after the first name.
                itemView.tvLeadNameRowLeadAdmin.text =
                    itemView.context.getString(R.string.full_name,
                    obj.firstName, obj.lastName ?: "")

                itemView.tvCourseNameRowLeadAdmin.text = obj.courseName
                itemView.tvPhoneNoRowLeadAdmin.text = obj.mobile
                itemView.tvEmailRowLeadAdmin.text = obj.email
                // The listener is set again on every bind, so a recycled row opens the lead it
                // currently shows, not the one it showed before.
                itemView.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(p0: View?) {
                        itemView.context.startActivity(
                            goNextScreen(itemView.context, obj))
                    }

                })
            }

            fun goNextScreen(context: Context, item: LeadInfo): Intent {
                return Intent(context, EnquiryLeadDetailActivity::class.java).apply {
                    // The lead travels as an extra under the key "android.people"; the detail
                    // screen has to read it back under exactly this key.
                    putExtra("android.people",
                        item)
                }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_lead_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return enquiryLeadList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(enquiryLeadList[position])
    }
}
