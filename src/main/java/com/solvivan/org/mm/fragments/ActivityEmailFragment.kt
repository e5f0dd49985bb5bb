/*
 * Shows the email log entries for the lead held in EnquiryLeadDetailActivity.items and lets the
 * user add a new email log through a dialog. It uses the EnquiryViewModel scoped to the host
 * activity. getDataFromServer requests the logs and rebuilds the expandable list whenever they
 * arrive, while a second observer keeps the related-to choices for the dialog's spinner. Saving
 * posts an EnquiryLog and, on a success message, loads the list again. The view model must be
 * obtained through getDataFromServer before any other view model call.
 */
package com.solvivan.org.mm.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.github.clans.fab.FloatingActionButton
import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.EnquiryLeadDetailActivity
import com.solvivan.org.mm.adapters.EmailLogExpandableListAdapter
import com.solvivan.org.mm.utils.observeAnswer
import com.solvivan.org.mm.viewmodels.EnquiryViewModel
import com.solvivan.org.mm.vos.EnquiryLog
import com.solvivan.org.mm.vos.RelatedToList
import java.text.SimpleDateFormat
import java.util.Date

class ActivityEmailFragment : Fragment() {

    /**
     * Holds the latest email logs received; it is replaced as a whole on each update, not appended
     * to.
     */
    private var enquiryList: List<EnquiryLog> = ArrayList()
    /**
     * Rebuilt on every log update, so any reference to it only stays valid until the next load.
     */
    var emailEnquiryAdapter: EmailLogExpandableListAdapter? = null
    internal var viewModel: EnquiryViewModel? = null
    /**
     * Spinner labels, kept index-aligned with allRelatedToList because both are filled in the same
     * loop.
     */
    internal var relatedToList = ArrayList<String>()
    internal var allRelatedToList = mutableListOf<RelatedToList>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_activity_email, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must run first: it assigns viewModel, which the next line dereferences with !! and would
        // throw on if still null.
        getDataFromServer()
        viewModel!!.getEnquiryRelatedTo()
        // Each new emission replaces both lists entirely, so the spinner never shows stale or
        // duplicated entries.
        viewModel!!.relatedToList.observe(viewLifecycleOwner, Observer<List<RelatedToList>> { relatedToList1 ->
            relatedToList = ArrayList()
            allRelatedToList.clear()
            for (relatedTo in relatedToList1) {
                relatedToList.add(relatedTo.title)
                allRelatedToList.add(relatedTo)
            }
        })

        // Read once here and captured by the click listeners; the status check below throws if it
        // is still null at this point.
        val leadInfo = EnquiryLeadDetailActivity.items
        requireView().findViewById<FloatingActionButton>(R.id.fabAddEmailLog).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val inflater = LayoutInflater.from(view!!.context)
                val alertDialogView =
                    inflater.inflate(R.layout.call_log_custom_alert_dialog, null)
                //set and show
                (alertDialogView.findViewById<View>(R.id.tvAddNew) as TextView).text = "Add New Email Log"
                val dialog = AlertDialog.Builder(view!!.context).setView(alertDialogView).show()

                (alertDialogView.findViewById<View>(R.id.inputTxtName) as EditText).setText(leadInfo?.firstName + ' ' + leadInfo?.lastName)

                val spinner = alertDialogView.findViewById<View>(R.id.inputTxtRelatedTo) as AppCompatSpinner

                // The adapter reads relatedToList as it is when the dialog opens, so choices
                // arriving later are not shown in an already open dialog.
                val adapter = ArrayAdapter<String>(
                    context!!,
                    R.layout.row_spinner_item_view, relatedToList
                )
                spinner.adapter = adapter


                (alertDialogView.findViewById<View>(R.id.imgCloseCallLog) as ImageView).setOnClickListener( object : View.OnClickListener {
                    override fun onClick(v: View) {
                        dialog.dismiss()
                    }
                })

                (alertDialogView.findViewById<View>(R.id.btnSaveCallLog) as Button).setOnClickListener( object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val subject = (alertDialogView.findViewById<View>(R.id.inputTxtSubject) as EditText).text.toString()
                        val name = (alertDialogView.findViewById<View>(R.id.inputTxtName) as EditText).text.toString()
                        // The spinner position is used as an index into allRelatedToList, which
                        // relies on it having the same order as relatedToList.
                        val relatedId = allRelatedToList[(alertDialogView.findViewById<View>(R.id.inputTxtRelatedTo) as AppCompatSpinner).selectedItemPosition].ID
                        val relatedTo = allRelatedToList[(alertDialogView.findViewById<View>(R.id.inputTxtRelatedTo) as AppCompatSpinner).selectedItemPosition].title
                        val comment = (alertDialogView.findViewById<View>(R.id.inputTxtComment) as EditText).text.toString()

                        // Returns the same activity-scoped instance that getDataFromServer uses,
                        // so the reload after saving goes through the same LiveData.
                        viewModel = ViewModelProviders.of(activity!!).get(EnquiryViewModel::class.java)

                        val log = EnquiryLog(
                            "Email",
                            getToday(),
                            leadInfo!!.createdUser,
                            leadInfo.firstName,
                            leadInfo.ID,
                            leadInfo.ID,
                            relatedId,
                            relatedTo,
                            comment,
                            subject,
                            name,
                            leadInfo.updatedDate,
                            leadInfo.updatedUser
                        )

                        viewModel!!.postEnquiryLogged(log)
                        // The toast and the reload only happen when the message equals
                        // "Successfully Saved" exactly; any other text is ignored silently.
                        viewModel!!.enquiriesError.observeAnswer(viewLifecycleOwner, Observer { if (it.Message == "Successfully Saved") {
                        Toast.makeText(context, "Successfully added.", Toast.LENGTH_SHORT).show()
                        emailEnquiryAdapter?.notifyDataSetChanged()
                        getDataFromServer()
                        } })
                        // The dialog closes right after posting, without waiting for the save
                        // result.
                        dialog.dismiss()
                    }
                })
            }
        })

        // Maps the status string to a badge, e.g. "2" gives lead_info_status2, and any other
        // value, such as "5" or "", gives lead_info_status4.
        when(leadInfo!!.status){
            "1" -> requireView().findViewById<ImageView>(R.id.img_leadInfo_status).setImageDrawable(resources.getDrawable(R.drawable.lead_info_status1))
            "2" -> requireView().findViewById<ImageView>(R.id.img_leadInfo_status).setImageDrawable(resources.getDrawable(R.drawable.lead_info_status2))
            "3" -> requireView().findViewById<ImageView>(R.id.img_leadInfo_status).setImageDrawable(resources.getDrawable(R.drawable.lead_info_status3))
            else -> requireView().findViewById<ImageView>(R.id.img_leadInfo_status).setImageDrawable(resources.getDrawable(R.drawable.lead_info_status4))
        }
    }

    /**
     * Requests the lead's logs of type "Email" and (re)attaches the observer that fills the list.
     */
    internal fun getDataFromServer() {
        val leadInfo = EnquiryLeadDetailActivity.items
        viewModel = ViewModelProviders.of(activity!!).get(EnquiryViewModel::class.java)
        viewModel!!.getEnquiryLogged(leadInfo!!.ID, "Email")

        // Clearing earlier observers first means that calling this again after each save leaves
        // only one observer rebuilding the list.
        viewModel!!.enquiriesLog.removeObservers(viewLifecycleOwner)
        viewModel!!.enquiriesLog.observe(viewLifecycleOwner, Observer<List<EnquiryLog>> { enquiryLogs ->
            Log.d("Enquiry Log Size", enquiryLogs.size.toString())
            enquiryList = enquiryLogs
            // A fresh adapter is built for each emission, with the same list passed as both data
            // arguments.
            emailEnquiryAdapter = EmailLogExpandableListAdapter(activity!!.applicationContext, enquiryList, enquiryList)
            requireView().findViewById<ExpandableListView>(R.id.expandable_view_EmailLog).setAdapter(emailEnquiryAdapter)
        })
    }

    internal fun getToday(): String {
        // Uses the device's local time at second precision with a 24-hour clock and no time zone,
        // e.g. year-month-day then 'T' then hour:minute:second.
        val sfd = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        val dateTime = Date()
        return sfd.format(dateTime)
    }

    companion object {
        const val TAG = "ActivityEmailFragment"
        fun newInstance(): ActivityEmailFragment {
            return ActivityEmailFragment()
        }
    }
}
