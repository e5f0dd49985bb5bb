/*
 * Shows a list of events as home-screen rows and lets the user mark each event as interested,
 * going or favorite straight from its row. The adapter only sizes the list and passes each item,
 * with the shared context, to ViewHolder.bindView. bindView fills the row's image, texts, icon
 * states and colors, then attaches click listeners. Each click updates the icons and counts on
 * screen at once, sends the change through an EventCalendarViewModel fetched from the activity,
 * and writes the new state back into the Events object. Because the view model comes from the same
 * activity, every row uses the same instance.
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
import com.solvivan.org.mm.vos.EventCalendarFavorite
import com.solvivan.org.mm.vos.Events

/**
 * The context must be a FragmentActivity, because bindView casts it to one and the click handlers
 * cast it to a LifecycleOwner to observe results.
 */
class EventListHomeAdapter(val eventList: List<Events>,val context: Context) : RecyclerView.Adapter<EventListHomeAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.row_event_item_view_home, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // eventList is declared non-null, so this yields 0 for an empty list and the list size
        // otherwise.
        return if (eventList.isNullOrEmpty()) 0 else eventList.size

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (!eventList.isNullOrEmpty()) {
            holder.bindView(eventList[position], context)
        }
    }

    /**
     * Row views are recycled, so bindView sets every shown value again, including image, texts,
     * colors and selected states, rather than trusting what a previous event left behind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Reassigned on each bind; the activity-scoped provider returns the same instance for the
         * same activity.
         */
        var viewModel : EventCalendarViewModel? = null
        /**
         * Overwritten from the label text at the start of each click, so a value left from an
         * earlier click or row is never used.
         */
        private var interestedCount = 0
        private var goingCount = 0

        fun bindView(events: Events, context: Context) {
            // The cast throws ClassCastException if the adapter was created with a context that is
            // not a FragmentActivity, such as the application context.
            viewModel = ViewModelProviders.of(context as FragmentActivity).get(EventCalendarViewModel::class.java)

            // Tapping the row opens EventDetailActivity and passes the event id in the eventID
            // extra.
            itemView.findViewById<RelativeLayout>(R.id.rl_EventViewHome).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val re = itemView.context
                    val intent = Intent(re, EventDetailActivity::class.java)
                    intent.putExtra("eventID", events.eventID)
                    re.startActivity(intent)                }
            })
            // The else branch cancels any pending Glide load before setting the placeholder, so a
            // recycled row cannot later receive the previous event's image.
            if (!events.imgEvent.isNullOrEmpty()) {
                Glide.with(itemView.context).load(events.imgEvent!!).centerCrop().into(itemView.findViewById<ImageView>(R.id.img_event_RowHome))
            } else {
                Glide.with(itemView.context).clear(itemView.findViewById<ImageView>(R.id.img_event_RowHome))
                itemView.findViewById<ImageView>(R.id.img_event_RowHome).setImageResource(R.drawable.img_event)
            }

            val time: String? = events.eventDate

            val title: String? = events.eventName
            val place: String? = events.eventLocation

            // A null or empty date, name or place shows a dash, so a recycled row never keeps the
            // previous event's text.
            if (!time.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_event_date_RowHome).text = time
            } else {
                itemView.findViewById<TextView>(R.id.tv_event_date_RowHome).text = "-"
            }

            if (!title.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_event_name_RowHome).text = title
            } else {
                itemView.findViewById<TextView>(R.id.tv_event_name_RowHome).text = "-"
            }
            if (!place.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_event_place_RowHome).text = place
            } else {
                itemView.findViewById<TextView>(R.id.tv_event_place_RowHome).text = "-"
            }
            itemView.findViewById<ImageView>(R.id.img_goingIcon_RowHome).isSelected = events.isGoing
            itemView.findViewById<ImageView>(R.id.img_interestIcon_RowHome).isSelected = events.isInterested

            // Labels are built as number, space, word, so totalInterested 12 gives "12
            // Interested". The click handlers parse this exact format back, so a change here must
            // match the parsing below.
            itemView.findViewById<TextView>(R.id.tvInterestedPeopleCountRowHome).text = events.totalInterested.toString() + " Interested"
            itemView.findViewById<TextView>(R.id.tvGoingPeopleCountRowHome).text = events.totalGoing.toString() + " Going"

            // The colors follow the selected state that was just copied from the event onto the
            // icons.
            if (itemView.findViewById<ImageView>(R.id.img_interestIcon_RowHome).isSelected) {
                itemView.findViewById<TextView>(R.id.tv_interested_RowHome).setTextColor(itemView.resources.getColor(R.color.blue))
            } else {
                itemView.findViewById<TextView>(R.id.tv_interested_RowHome).setTextColor(itemView.resources.getColor(R.color.greyTxt))
            }

            if (itemView.findViewById<ImageView>(R.id.img_goingIcon_RowHome).isSelected) {
                itemView.findViewById<TextView>(R.id.tv_goingIcon_RowHome).setTextColor(itemView.resources.getColor(R.color.blue))
            } else {
                itemView.findViewById<TextView>(R.id.tv_goingIcon_RowHome).setTextColor(itemView.resources.getColor(R.color.greyTxt))
            }
            itemView.findViewById<ImageView>(R.id.iconFavEvent).isSelected = events.isFavorite

            itemView.findViewById<RelativeLayout>(R.id.rl_interested_EventViewHome).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {

                    // The reaction is sent before the local toggle. The observer body is empty, so
                    // the on-screen change does not wait for the response or depend on it.
                    viewModel!!.updateEventCalendarReact(events.eventID,"Interested")
                    viewModel!!.updateEventReact.observe(context as LifecycleOwner, Observer<EventCalendarFavorite> { })
                    // The count is the number in front of the label, e.g. "12 Interested"
                    interestedCount = itemView.findViewById<TextView>(R.id.tvInterestedPeopleCountRowHome).text.toString().replace(" ","/").split("/")[0].toInt()
                    // Example: "12 Interested" with the icon selected gives interestedCount 12,
                    // and the label becomes "11 Interested" in grey. With the icon unselected it
                    // becomes "13 Interested" in blue.
                    if (itemView.findViewById<ImageView>(R.id.img_interestIcon_RowHome).isSelected) {
                        itemView.findViewById<ImageView>(R.id.img_interestIcon_RowHome).isSelected = false
                        itemView.findViewById<TextView>(R.id.tvInterestedPeopleCountRowHome).text = (interestedCount-1).toString() + " Interested"
                        itemView.findViewById<TextView>(R.id.tv_interested_RowHome).setTextColor(itemView.context.resources.getColor(R.color.greyTxt))

                    } else {
                        itemView.findViewById<ImageView>(R.id.img_interestIcon_RowHome).isSelected = true
                        itemView.findViewById<TextView>(R.id.tvInterestedPeopleCountRowHome).text = (interestedCount+1).toString() + " Interested"
                        itemView.findViewById<TextView>(R.id.tv_interested_RowHome).setTextColor(itemView.context.resources.getColor(R.color.blue))

                    }
                    // The row's event keeps the change, so a rebind shows it too.
                    events.isInterested = itemView.findViewById<ImageView>(R.id.img_interestIcon_RowHome).isSelected
                    // Mirrors the label just written. If the icon is now selected, the tap added
                    // one (12 to 13); otherwise it removed one (12 to 11).
                    events.totalInterested = if (events.isInterested) interestedCount + 1 else interestedCount - 1
                }

            })

            itemView.findViewById<RelativeLayout>(R.id.rl_going_EventViewHome).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Works like the Interested handler, using the Going views, the goingCount
                    // field and the "Going" reaction string.
                    viewModel!!.updateEventCalendarReact(events.eventID,"Going")
                    viewModel!!.updateEventReact.observe(context as LifecycleOwner, Observer<EventCalendarFavorite> { })
                    // The count is the number in front of the label, e.g. "12 Going"
                    goingCount = itemView.findViewById<TextView>(R.id.tvGoingPeopleCountRowHome).text.toString().replace(" ","/").split("/")[0].toInt()
                    if (itemView.findViewById<ImageView>(R.id.img_goingIcon_RowHome).isSelected) {
                        itemView.findViewById<ImageView>(R.id.img_goingIcon_RowHome).isSelected = false
                        itemView.findViewById<TextView>(R.id.tvGoingPeopleCountRowHome).text = (goingCount-1).toString() + " Going"
                        itemView.findViewById<TextView>(R.id.tv_goingIcon_RowHome).setTextColor(itemView.context.resources.getColor(R.color.greyTxt))

                    } else {
                        itemView.findViewById<ImageView>(R.id.img_goingIcon_RowHome).isSelected = true
                        itemView.findViewById<TextView>(R.id.tvGoingPeopleCountRowHome).text = (goingCount+1).toString() + " Going"
                        itemView.findViewById<TextView>(R.id.tv_goingIcon_RowHome).setTextColor(itemView.context.resources.getColor(R.color.blue))
                    }
                    events.isGoing = itemView.findViewById<ImageView>(R.id.img_goingIcon_RowHome).isSelected
                    // As with Interested, a now-selected icon means one was added, so "7 Going"
                    // becomes 8; otherwise it becomes 6.
                    events.totalGoing = if (events.isGoing) goingCount + 1 else goingCount - 1
                }

            })

            itemView.findViewById<ImageView>(R.id.iconFavEvent).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The icon is toggled before the request, so the screen changes immediately.
                    // The request sends UnFavorite when the icon was selected and Favorite when it
                    // was not.
                    if (itemView.findViewById<ImageView>(R.id.iconFavEvent).isSelected) {
                        itemView.findViewById<ImageView>(R.id.iconFavEvent).isSelected = false
                        viewModel!!.updateEventCalendarFavorite(events.eventID,"UnFavorite")
                        // The removal toast shows only when the response message equals
                        // "UnFavorite", the action that was sent.
                        viewModel!!.updateEventFavorite.observeAnswer(context as LifecycleOwner, object : Observer<EventCalendarFavorite> {
                            override fun onChanged(t: EventCalendarFavorite?) {
                                if (t!!.message.equals("UnFavorite")){
                                    showToast(context,"Removed from favourite list.")
                                }

                            }
                        })

                    } else {
                        itemView.findViewById<ImageView>(R.id.iconFavEvent).isSelected = true
                        viewModel!!.updateEventCalendarFavorite(events.eventID,"Favorite")
                        viewModel!!.updateEventFavorite.observeAnswer(context as LifecycleOwner, object : Observer<EventCalendarFavorite> {
                            override fun onChanged(t: EventCalendarFavorite?) {
                                // The add toast shows only when the response message equals
                                // "Favorite", the action that was sent.
                                if (t!!.message.equals("Favorite")){
                                    showToast(context,"Added to favourite list.")
                                }
                            }
                        })

                    }
                    // Written after both branches, so the Events object matches the icon whichever
                    // way it was toggled, and a rebind of this row shows the new favorite state.
                    events.isFavorite = itemView.findViewById<ImageView>(R.id.iconFavEvent).isSelected
                }
            })
        }


    }

}
