/*
 * Displays a list of favourite events in a RecyclerView. Each row shows the event's image, name,
 * place and time, plus interested, going and favourite toggles. Binding gets the activity-scoped
 * EventCalendarViewModel. Each toggle click sends an update through that view model, flips the
 * icon's selected state and label colour locally, and copies the new flag into the row's FavEvent.
 * Tapping the row itself opens EventDetailActivity for that event. The context given to the
 * adapter must be a FragmentActivity that is also a LifecycleOwner, because bind and the click
 * handlers cast it to both.
 */
package com.solvivan.org.mm.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.EventDetailActivity
import com.solvivan.org.mm.utils.observeAnswer
import com.solvivan.org.mm.utils.showToast
import com.solvivan.org.mm.viewmodels.EventCalendarViewModel
import com.solvivan.org.mm.vos.FavEvent

/**
 * Rows read straight from favEventList by position. Changes the click handlers make to its
 * FavEvent objects stay in the list that was passed in.
 */
class FavEventListAdapter(
    val favEventList: List<FavEvent>,
    val context: Context
) : RecyclerView.Adapter<FavEventListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavEventListAdapter.ViewHolder {
        // Inflating with attachToRoot false leaves attaching the row to the RecyclerView.
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.row_fav_event_item_view, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return favEventList.size
    }

    override fun onBindViewHolder(holder: FavEventListAdapter.ViewHolder, position: Int) {
        holder.bind(favEventList[position], context)

        // Hides the row's divider on the last item only. For example, with three events, position
        // 2 gets GONE and positions 0 and 1 get VISIBLE.
        holder.itemView.findViewById<View>(R.id.view_fav_events).visibility =
            if(position == favEventList.size-1) View.GONE else View.VISIBLE
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Reassigned on every bind. The click handlers set in bind use it with !!, and it is
         * already assigned by the time any of them can run.
         */
        private var viewModel: EventCalendarViewModel? = null

        fun bind(favEvent: FavEvent, context: Context) {

            // All rows get the same view model instance, because it is scoped to the hosting
            // activity. Any other kind of context fails this cast.
            viewModel = ViewModelProviders.of(context as FragmentActivity)
                .get(EventCalendarViewModel::class.java)
            val requestBuilder = Glide.with(itemView.context)
                .load(favEvent.imgEvent).centerCrop()
            requestBuilder.into(itemView.findViewById<ImageView>(R.id.imgRowFavEvent))
            itemView.findViewById<TextView>(R.id.tv_event_name_RowFavEvent).text = favEvent.eventName
            itemView.findViewById<TextView>(R.id.tv_event_place_RowFavEvent).text = favEvent.eventLocation
            itemView.findViewById<TextView>(R.id.tvTimeRowFavEvent).text = favEvent.eventTime
            val iconInterested = itemView.findViewById<ImageView>(R.id.img_interestIcon_RowFavEvent)
            iconInterested.isSelected = favEvent.isInterested
            val iconGoing = itemView.findViewById<ImageView>(R.id.img_goingIcon_RowFavEvent)
            iconGoing.isSelected = favEvent.isGoing
            val iconFavorite = itemView.findViewById<ImageView>(R.id.iconFavEvent)
            iconFavorite.isSelected = favEvent.isFavorite

            // These sections are visible only when the flag is already true at bind time. After a
            // click clears a flag, the section stays on screen until the row is bound again, and
            // then it is hidden.
            itemView.findViewById<RelativeLayout>(R.id.rl_interested_EventViewFav).visibility =
                if (!favEvent.isInterested) View.GONE else View.VISIBLE
            itemView.findViewById<RelativeLayout>(R.id.rl_going_EventViewFav).visibility =
                if (!favEvent.isGoing) View.GONE else View.VISIBLE

            // The label colour follows the icon's selected state: blue when selected, grey
            // otherwise.
            itemView.findViewById<TextView>(R.id.tv_interested_RowFavEvent).setTextColor(
                itemView.context.resources.getColor(if (iconInterested.isSelected) R.color.blue else R.color.greyTxt)
            )
            itemView.findViewById<TextView>(R.id.tv_goingIcon_RowFavEvent).setTextColor(
                itemView.context.resources.getColor(if (iconGoing.isSelected) R.color.blue else R.color.greyTxt)
            )

            itemView.findViewById<RelativeLayout>(R.id.rl_interested_EventViewFav).setOnClickListener {
                viewModel!!.updateEventCalendarReact(favEvent.favID, "Interested")
                // The observer ignores the result. The icon and colour change immediately below,
                // whatever the server replies.
                viewModel!!.updateEventReact.observe(context as LifecycleOwner, Observer {
                })
                val iconInterested = itemView.findViewById<ImageView>(R.id.img_interestIcon_RowFavEvent)
                val interested = itemView.findViewById<TextView>(R.id.tv_interested_RowFavEvent)
                // Turns the current state into its opposite. Selected becomes grey and unselected;
                // unselected becomes blue and selected.
                when {
                    iconInterested.isSelected -> {
                        interested.setTextColor(itemView.context.resources.getColor(R.color.greyTxt))
                        iconInterested.isSelected = false
                    }
                    else -> {
                        interested.setTextColor(itemView.context.resources.getColor(R.color.blue))
                        iconInterested.isSelected = true
                    }
                }
                // The row's event keeps the change, so a rebind shows it too.
                favEvent.isInterested = iconInterested.isSelected
            }


            itemView.findViewById<RelativeLayout>(R.id.rl_going_EventViewFav).setOnClickListener {
                // Works like the interested handler but sends "Going". It leaves the interested
                // state untouched.
                viewModel!!.updateEventCalendarReact(favEvent.favID, "Going")
                viewModel!!.updateEventReact.observe(context as LifecycleOwner, Observer {
                })
                val iconGoing = itemView.findViewById<ImageView>(R.id.img_goingIcon_RowFavEvent)
                val going = itemView.findViewById<TextView>(R.id.tv_goingIcon_RowFavEvent)
                when {
                    iconGoing.isSelected -> {
                        going.setTextColor(itemView.context.resources.getColor(R.color.greyTxt))
                        iconGoing.isSelected = false
                    }
                    else -> {
                        going.setTextColor(itemView.context.resources.getColor(R.color.blue))
                        iconGoing.isSelected = true
                    }
                }
                favEvent.isGoing = iconGoing.isSelected
            }

            itemView.findViewById<ImageView>(R.id.iconFavEvent).setOnClickListener {
                val iconFavorite = itemView.findViewById<ImageView>(R.id.iconFavEvent)
                // The action sent depends on the state before the click. A selected icon sends
                // "UnFavorite"; an unselected one sends "Favorite".
                when {
                    iconFavorite.isSelected -> {
                        iconFavorite.isSelected = false
                        viewModel!!.updateEventCalendarFavorite(favEvent.favID, "UnFavorite")
                        viewModel!!.updateEventFavorite.observeAnswer(context as LifecycleOwner, Observer {
                            // A toast appears only when the reply message matches the action that
                            // was sent.
                            if (it.message == "UnFavorite") {
                                showToast(context, "Removed from favourite list.")
                            }
                        })
                    }
                    else -> {
                        iconFavorite.isSelected = true
                        viewModel!!.updateEventCalendarFavorite(favEvent.favID, "Favorite")
                        viewModel!!.updateEventFavorite.observeAnswer(context as LifecycleOwner, Observer {
                            if (it.message == "Favorite") {
                                showToast(context, "Added to favourite list.")
                            }
                        })
                    }
                }
                // Stores the new selected state on the event, so the next bind of this row shows
                // it.
                favEvent.isFavorite = iconFavorite.isSelected
            }

            // Opens the detail screen. The event's favID is passed under the "eventID" key.
            itemView.setOnClickListener {
                val intent =
                    Intent(itemView.context, EventDetailActivity::class.java)
                intent.putExtra("eventID", favEvent.favID)
                itemView.context.startActivity(intent)
            }
        }
    }
}
