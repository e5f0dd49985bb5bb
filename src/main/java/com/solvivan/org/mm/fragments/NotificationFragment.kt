/*
 * Loads notifications through NotificationViewModel and shows them in a RecyclerView. Loading
 * starts once the activity is created, and the fragment observes the result with the view's
 * lifecycle. When a non-null value arrives, the loading layout is hidden. The list is then filled
 * through a NotificationAdapter, or the no-data layout is shown if it is empty.
 */
package com.solvivan.org.mm.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.NotificationAdapter
import com.solvivan.org.mm.viewmodels.NotificationViewModel

class NotificationFragment : Fragment() {
    /**
     * Set in onActivityCreated before any use.
     */
    private lateinit var viewModel: NotificationViewModel

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_notification, container, false)
    }

    /**
     * By this point the view from onCreateView exists, so requireView and viewLifecycleOwner are
     * valid here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(NotificationViewModel::class.java)
        // The load is requested before the observer is added. LiveData still delivers the current
        // value to an observer once it becomes active, so a value posted before observe is not
        // lost.
        viewModel.getNotifications()
        // observe the viewmodel's notifications live data via lifecycle owner
        viewModel.notifications.observe(viewLifecycleOwner, Observer {
                        // A null value is ignored, so the loading layout stays visible until a
                        // non-null value arrives.
                        it?.let {
                                requireView().findViewById<LinearLayout>(
                                        R.id.layout_Loading).visibility = View.GONE
                                requireView().findViewById<RecyclerView>(
                                        R.id.rv_NotificationFragment).visibility = View.VISIBLE
                                // isNullOrEmpty sends both a null NotiList and an empty one to the
                                // no-data branch.
                                if (!it.NotiList.isNullOrEmpty()) {
                                        val adapter = NotificationAdapter(it.NotiList, requireContext())

                                        // initialize the notification feeds recyclerview
                                        // with a linear layout manager and notification adapter
                                        requireView().findViewById<RecyclerView>(
                                                R.id.rv_NotificationFragment).apply {
                                                // The adapter and layout manager are rebuilt on
                                                // every non-empty update, so each new value replaces
                                                // the whole list.
                                                this.layoutManager = LinearLayoutManager(this@NotificationFragment.context)
                                                this.adapter = adapter
                                        }
                                } else {
                                        // if the notifications feed is empty, hide the recyclerview
                                        // and display "no data" message
                                        requireView().findViewById<RecyclerView>(
                                                R.id.rv_NotificationFragment).visibility = View.GONE
                                        requireView().findViewById<RelativeLayout>(R.id.layout_no_data)
                                                .visibility=View.VISIBLE
                                }

                        }
        })


    }


}
