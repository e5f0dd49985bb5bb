/*
 * Shows up to twenty announcements from an activity-scoped view model in an expandable list and
 * records favorite toggles. Each lifecycle hook that calls initializeLayout asks the view model to
 * load again and replaces the single observer on its announcements. Each emission either rebuilds
 * the adapter or switches to the empty layout. Clicks come back from the adapter through
 * onClickAnnouncementItem, which sends the favorite state to the view model and updates the local
 * list.
 */
package com.solvivan.org.mm.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.AnnouncementAdapter
import com.solvivan.org.mm.utils.observeAnswer
import com.solvivan.org.mm.utils.showToast
import com.solvivan.org.mm.viewmodels.AnnouncementsViewModel
import com.solvivan.org.mm.vos.AnnResponse
import com.solvivan.org.mm.vos.AnnouncementX

import timber.log.Timber

class AnnouncementFragment : Fragment(), AnnouncementAdapter.AnnouncementItemClickListener {
    /**
     * Holds the first twenty items of the latest emission. It is assigned on every emission, even
     * an empty one, and is indexed by click positions from the adapter.
     */
    private lateinit var annList: MutableList<AnnouncementX>
    private var viewModel: AnnouncementsViewModel? = null

    lateinit var adapter: AnnouncementAdapter
    private var announcementFavResponse: AnnResponse? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_announcement, container, false)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoping to the activity gives every fragment of that activity that asks for this class
        // the same view model instance and the same announcements.
        viewModel = ViewModelProviders.of(activity!!).get(AnnouncementsViewModel::class.java)
        initializeLayout()

    }

    /**
     * Reloads on each resume, and onPause below does the same, so announcements are requested
     * again whenever the fragment enters or leaves the foreground.
     */
    override fun onResume() {
        super.onResume()
        initializeLayout()
    }

    override fun onPause() {
        super.onPause()
        initializeLayout()
    }

    private fun initializeLayout()
    {
        viewModel!!.loadAnnouncements()

        // Removing earlier observers first keeps one observer per view lifecycle, since this
        // method runs from onActivityCreated, onResume and onPause.
        viewModel!!.announcements.removeObservers(viewLifecycleOwner)
        viewModel!!.announcements.observe(viewLifecycleOwner, Observer {
            // take(20) keeps at most twenty items: an emission of 35 yields a list of 20, and one
            // of 5 keeps all 5.
            annList = it.take(20).toMutableList()
            requireView().findViewById<LinearLayout>(R.id.layout_Loading).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.layoutAnnouncement).visibility = View.VISIBLE

            // The check uses the full emission, not annList. A new adapter is built each time,
            // with the line view from the fragment layout passed to it.
            if(it.isNotEmpty())
            {
                adapter = AnnouncementAdapter(context, annList, requireView().findViewById<View>(R.id.view_childItem_line))
                adapter.setOnAnnouncementItemClickListener(this)

                requireView().findViewById<ExpandableListView>(R.id.expandable_view_AnnouncementFragment).setAdapter(adapter)
                requireView().findViewById<RelativeLayout>(R.id.layout_no_data).visibility = View.GONE
                adapter.notifyDataSetChanged();
            }
            else
            {
                requireView().findViewById<RelativeLayout>(R.id.layoutAnnouncement).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.layout_no_data).visibility = View.VISIBLE
            }


        })
    }

    /**
     * Sends the toggle using the ID found in annList at idx. Right after the request call, without
     * waiting for the response observer, it puts changedItem into annList and refreshes the
     * adapter built in initializeLayout.
     */
    override fun onClickAnnouncementItem(
        idx: Int,
        changedItem: AnnouncementX,
        favItem: String
    ) {
        //show clicked item index and id
        Timber.i("clicked item >>> index ${idx} and id ${changedItem.ID}")

        if(favItem == "Favorite")
        {
            viewModel!!.updateAnnouncementFavorite(annList[idx].ID.toString(), "Favorite")
            // The toast depends only on the message text of the response, and a null response
            // shows nothing.
            viewModel!!.annFavResponse.observeAnswer(viewLifecycleOwner, Observer {
                it?.let {
                    announcementFavResponse = it
                    if(announcementFavResponse?.message =="Successfully Favorite")
                        showToast(context!!,"Successfully Favourite")
                    else
                        showToast(context!!,"An error has occurred.")
                }

            })
        }
        else
        {
            //UnFavorite
            viewModel!!.updateAnnouncementFavorite(annList[idx].ID.toString(), "UnFavorite")
            viewModel!!.annFavResponse.observeAnswer(viewLifecycleOwner, Observer {
                it?.let {
                    announcementFavResponse = it
                    if(announcementFavResponse?.message =="Successfully Favorite")
                        showToast(context!!,"Successfully UnFavourite")
                    else
                        showToast(context!!,"An error has occurred.")
                }

            })


        }


        //update the item in the local list
        annList[idx] = changedItem

        //refresh data
        adapter.notifyDataSetChanged()
    }
}
