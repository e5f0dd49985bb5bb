/*
 * Shows the call logs of the lead held in EnquiryLeadDetailActivity.items and lets the user add a
 * new call log through a dialog. When the activity is created, a fragment-scoped EnquiryViewModel
 * is fetched. loadData then requests the "Call" logs and rebuilds the expandable list each time
 * enquiriesLog emits. The related-to options are requested and copied into two parallel lists. The
 * save button builds an EnquiryLog from the dialog fields and the lead, posts it, and reloads the
 * list when the view model reports the saved message. Finally the status image is chosen from the
 * lead's status code.
 */
package com.solvivan.org.mm.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.github.clans.fab.FloatingActionButton
import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.EnquiryLeadDetailActivity
import com.solvivan.org.mm.adapters.CallLogExpandableListAdapter
import com.solvivan.org.mm.utils.observeAnswer
import com.solvivan.org.mm.utils.spinnerHeightForCallLog
import com.solvivan.org.mm.viewmodels.EnquiryViewModel
import com.solvivan.org.mm.vos.EnquiryLog
import com.solvivan.org.mm.vos.RelatedToList
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class ActivityCallLogFragment : Fragment() {
    /**
     * Replaced on every enquiriesLog emission and passed to the adapter as both of its list
     * arguments.
     */
    private var enquiryList: MutableList<EnquiryLog> = mutableListOf()
    /**
     * Kept index-aligned with allRelatedToListFromSpinner, so a spinner position over these titles
     * also picks the matching RelatedToList.
     */
    private var relatedToListFromSpinner: ArrayList<String> = arrayListOf()
    private var allRelatedToListFromSpinner: MutableList<RelatedToList> = mutableListOf()
    private lateinit var viewModel: EnquiryViewModel
    private var callEnquiryAdapter: CallLogExpandableListAdapter? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_activity_call_log, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to this fragment, so this ViewModel and its LiveData are not shared with other
        // fragments of the host activity.
        viewModel = ViewModelProviders.of(this).get(EnquiryViewModel::class.java)
        // Must run after viewModel is assigned, because loadData uses it and a lateinit read
        // before assignment throws.
        loadData()
        viewModel.getEnquiryRelatedTo()

        viewModel.relatedToList.observe(viewLifecycleOwner, Observer {
            // A fresh list is assigned rather than cleared, so a spinner already built keeps its
            // old list and only dialogs opened later see the new titles; rebuilding both lists
            // from scratch keeps them aligned without duplicates.
            relatedToListFromSpinner = arrayListOf()
            allRelatedToListFromSpinner.clear()
            for (relatedTo in it) {
                relatedToListFromSpinner.add(relatedTo.title)
                allRelatedToListFromSpinner.add(relatedTo)
            }
        })

        val items = EnquiryLeadDetailActivity.items
        requireView().findViewById<FloatingActionButton>(R.id.fabAddCallLog).setOnClickListener {
            val alertDialogView =
                LayoutInflater.from(requireView().context)
                    .inflate(R.layout.call_log_custom_alert_dialog, null)

            // show() returns the dialog, which lets the close and save handlers dismiss it.
            val dialog = AlertDialog.Builder(requireView().context).setView(alertDialogView).show()

            alertDialogView.findViewById<EditText>(R.id.inputTxtName).setText(
                "${items?.firstName} ${items?.lastName}"
            )
            alertDialogView.findViewById<AppCompatSpinner>(R.id.inputTxtRelatedTo).adapter =
                ArrayAdapter<String>(
                    requireContext(),
                    R.layout.row_spinner_item_view,
                    relatedToListFromSpinner
                )
            // Closing the dialog also reloads the call logs.
            alertDialogView.findViewById<ImageView>(R.id.imgCloseCallLog).setOnClickListener {
                dialog.dismiss()
                loadData()
            }

            alertDialogView.findViewById<AppCompatSpinner>(R.id.inputTxtRelatedTo)
                .spinnerHeightForCallLog()
            alertDialogView.findViewById<Button>(R.id.btnSaveCallLog)
                .setOnClickListener {
                    val subject = alertDialogView.findViewById<EditText>(R.id.inputTxtSubject).text.toString()
                    val from = alertDialogView.findViewById<EditText>(R.id.inputTxtName).text.toString()
                    // The selected spinner position indexes the parallel list, giving the ID and
                    // title of the same entry.
                    val relatedToId = allRelatedToListFromSpinner[alertDialogView.findViewById<AppCompatSpinner>(R.id.inputTxtRelatedTo).selectedItemPosition].ID
                    val relatedToName = allRelatedToListFromSpinner[alertDialogView.findViewById<AppCompatSpinner>(R.id.inputTxtRelatedTo).selectedItemPosition].title
                    val remark = alertDialogView.findViewById<EditText>(R.id.inputTxtComment).text.toString()
                    // Arguments are positional: the type "Call", the current timestamp from
                    // getToday, then lead fields with items.ID passed twice, and the dialog
                    // values.
                    var post: EnquiryLog = EnquiryLog(
                        "Call",
                        getToday(),
                        items!!.createdUser, items.firstName, items.ID, items.ID, relatedToId, relatedToName,
                        remark, subject, from, items.updatedDate, items.updatedUser
                    )

                    // Only a non-empty subject is posted; an empty one marks the field with an
                    // error and leaves the dialog open.
                    if (subject != "") {
                        viewModel.postEnquiryLogged(post)
                        viewModel.enquiriesError.observeAnswer(viewLifecycleOwner, Observer {
                            // Only this exact message triggers a toast and a reload; any other
                            // message leaves the list unchanged.
                            if (it.Message == "Successfully Saved") {
                                Toast.makeText(requireContext(), "Successfully added." , Toast.LENGTH_SHORT).show()
                                loadData()
                                callEnquiryAdapter?.notifyDataSetChanged()
                            }
                        })
                        // The dialog closes right after posting, before any answer arrives.
                        dialog.dismiss()
                    } else {
                        alertDialogView.findViewById<EditText>(R.id.inputTxtSubject).error = "Need to fill"
                        Toast.makeText(
                            requireContext(),
                            "Subject is required.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
        }

        // requireNotNull throws IllegalArgumentException when items is null. Codes "1", "2" and
        // "3" get their own drawables, and any other value gets status4.
        when (requireNotNull(items).status) {
            "1" -> {
                requireView().findViewById<ImageView>(R.id.img_leadInfo_status).setImageDrawable(
                    resources.getDrawable(
                        R.drawable.lead_info_status1
                    )
                )
            }
            "2" -> {
                requireView().findViewById<ImageView>(R.id.img_leadInfo_status).setImageDrawable(
                    resources.getDrawable(
                        R.drawable.lead_info_status2
                    )
                )
            }
            "3" -> {
                requireView().findViewById<ImageView>(R.id.img_leadInfo_status).setImageDrawable(
                    resources.getDrawable(
                        R.drawable.lead_info_status3
                    )
                )
            }
            else -> {
                requireView().findViewById<ImageView>(R.id.img_leadInfo_status).setImageDrawable(
                    resources.getDrawable(
                        R.drawable.lead_info_status4
                    )
                )
            }
        }
    }

    private fun loadData() {
        val items = EnquiryLeadDetailActivity.items

        enquiryList.clear()

        // items!! throws NullPointerException if no lead is set.
        viewModel.getEnquiryLogged(items!!.ID, "Call")

        //observer
        viewModel.enquiriesLog.removeObservers(viewLifecycleOwner)
        viewModel.enquiriesLog.observe(viewLifecycleOwner, Observer {
            enquiryList = it.toMutableList()
            // A new adapter is built on every emission, so notifyDataSetChanged in the save
            // handler acts on whichever adapter is current at that moment.
            callEnquiryAdapter = CallLogExpandableListAdapter(
                requireActivity().applicationContext,
                enquiryList,
                enquiryList
            )
            requireView().findViewById<ExpandableListView>(R.id.expandable_view_CallLog)
                .setAdapter(callEnquiryAdapter)
        })
    }

    companion object {
        const val TAG = "ActivityCallLogFragment"
        fun newInstance(): ActivityCallLogFragment {
            return ActivityCallLogFragment()
        }
    }

    fun getToday(): String {
        // Uses local time in the default time zone at seconds precision, with no milliseconds or
        // zone suffix.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        val date = Date()
        return dateFormat.format(date)
    }
}
