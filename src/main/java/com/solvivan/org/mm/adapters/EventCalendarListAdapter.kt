/*
 * Shows a list of EventCalendar items as rows with a cover image, title, place, time span, a
 * formatted date range and three toggles: interested, going and favorite. onBindViewHolder passes
 * each item to ViewHolder.bind, which gets the EventCalendarViewModel scoped to the hosting
 * FragmentActivity, fills the views and attaches click listeners. Toggle clicks send the change
 * through the view model and flip the icon at once, without waiting for a reply. The date line
 * comes from the part of each date string before "T", reformatted by getPrettyDate and getDayName.
 * Tapping a row opens EventDetailActivity for that event.
 */
package com.solvivan.org.mm.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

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
import com.solvivan.org.mm.vos.EventCalendar

import kotlinx.android.synthetic.main.row_fav_event_calendar_item_view.view.*

import java.text.DateFormat
import java.text.SimpleDateFormat

/**
 * eventList is read on every bind and count, so assigning a new list only shows once the adapter
 * is notified of the change.
 */
class EventCalendarListAdapter(var eventList: List<EventCalendar>) :
    RecyclerView.Adapter<EventCalendarListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_fav_event_calendar_item_view, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.itemView.context
        val event: EventCalendar = eventList[position]

        // The holder's context is passed because bind casts it to FragmentActivity and
        // LifecycleOwner, so the adapter must sit in a view whose context is a FragmentActivity or
        // the cast throws.
        holder.bind(event, context)
    }

    override fun getItemCount(): Int {
        return eventList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Reassigned on every bind; all rows in one activity get the same activity-scoped instance
         * from ViewModelProviders.
         */
        var viewModel: EventCalendarViewModel? = null
        /**
         * Holds the last favorite action sent, either "Favorite" or "UnFavorite".
         */
        var fav: String = ""

        @SuppressLint("SetTextI18n", "ResourceType")
        fun bind(event: EventCalendar, context: Context) {
            viewModel = ViewModelProviders.of(context as FragmentActivity)
                .get(EventCalendarViewModel::class.java)

            // A recycled row without a photo has its Glide load cleared, so it does not keep the
            // previous row's image.
            if (!event.coverPhotoPath.isNullOrEmpty()) {
                Glide.with(itemView.context).load(event.coverPhotoPath).centerCrop().into(itemView.imgRowFavEvent)
            } else {
                Glide.with(itemView.context).clear(itemView.imgRowFavEvent)
            }

            itemView.tv_event_name_RowFavEvent.text = event.title
            itemView.tv_event_place_RowFavEvent.text = event.location
            // A missing time becomes empty, so a start time with no end time shows as that time
            // followed by " - ".
            itemView.tvTimeRowFavEvent.text = (event.startTime ?: "") + " - " + (event.endTime ?: "")
            if (!event.startDate.isNullOrEmpty() && !event.endDate.isNullOrEmpty()) {
                // Only the part before "T" is kept, so the string must begin with yyyy-MM-dd for
                // getPrettyDate and getDayName to parse it.
                val start = event.startDate.split("T")[0]
                val end = event.endDate.split("T")[0]
                if (start == end) {
                    // Same day: getPrettyDate gives "dd-MMM-yyyy", split on "-" into day, month
                    // and year, so the text reads like "Mon, dd MMM yyyy". The year is taken from
                    // end, which equals start here.
                    itemView.tvShowDate.text = getDayName(start).substring(0, 3) + ", " + getPrettyDate(start).split("-")[0] + " " + getPrettyDate(start).split("-")[1] + " " + getPrettyDate(end).split("-")[2]
                } else if (getPrettyDate(start).split("-")[2] != getPrettyDate(end).split("-")[2]) {
                    // Different years: both ends are written in full, each with a three-letter day
                    // name, day, month and year.
                    itemView.tvShowDate.text = getDayName(start).substring(0, 3) + ", " + getPrettyDate(start).split("-")[0] + " " + getPrettyDate(start).split("-")[1] + " " + getPrettyDate(start).split("-")[2] +
                            " - " + getDayName(end).substring(0, 3) + ", " + getPrettyDate(end).split("-")[0] + " " + getPrettyDate(end).split("-")[1] + " " + getPrettyDate(end).split("-")[2]
                } else {
                    // Same year but different days: the year is written only after the end date.
                    itemView.tvShowDate.text = getDayName(start).substring(0, 3) + ", " + getPrettyDate(start).split("-")[0] + " " + getPrettyDate(start).split("-")[1] +
                            " - " + getDayName(end).substring(0, 3) + ", " + getPrettyDate(end).split("-")[0] + " " + getPrettyDate(end).split("-")[1] + " " + getPrettyDate(end).split("-")[2]

                }
            } else {
                // Only the start is missing, so the text begins with " - " followed by the end
                // date.
                if (event.startDate.isNullOrEmpty()) {
                    val end = event.endDate!!.split("T")[0]
                    itemView.tvShowDate.text = " - " + getDayName(end).substring(0, 3) + ", " + getPrettyDate(end).split("-")[0] + " " + getPrettyDate(end).split("-")[1] + " " + getPrettyDate(end).split("-")[2]
                }
                // Only the end is missing, so the start date is shown with a trailing " - ".
                if (event.endDate.isNullOrEmpty()) {
                    val start = event.startDate!!.split("T")[0]
                    itemView.tvShowDate.text = getDayName(start).substring(0, 3) + ", " + getPrettyDate(start).split("-")[0] + " " + getPrettyDate(start).split("-")[1] + " " + getPrettyDate(start).split("-")[2] + " - "
                }
            }

            /*Set react image view*/
            itemView.img_interestIcon_RowFavEvent.isSelected = event.isInterested ?: false
            itemView.img_goingIcon_RowFavEvent.isSelected = event.isGoing ?: false
            itemView.iconFavEvent.isSelected = event.isFavorite ?: false

            /*set react text view and icon*/
            if (itemView.img_interestIcon_RowFavEvent.isSelected) {
                // Selected labels are blue, unselected ones grey.
                itemView.tv_interested_RowFavEvent.setTextColor(itemView.context.resources.getColor(R.color.blue))
            } else {
                itemView.tv_interested_RowFavEvent.setTextColor(itemView.context.resources.getColor(R.color.greyTxt))
            }
            if (itemView.img_goingIcon_RowFavEvent.isSelected) {
                itemView.tv_goingIcon_RowFavEvent.setTextColor(itemView.context.resources.getColor(R.color.blue))
            } else {
                itemView.tv_goingIcon_RowFavEvent.setTextColor(itemView.context.resources.getColor(R.color.greyTxt))
            }

            /*Interest onClick*/
            itemView.rl_interested_EventViewFav.setOnClickListener {
                // Sends an "Interest" react for this event id. The attached observer ignores the
                // result, so the toggle below happens whatever the reply.
                viewModel!!.updateEventCalendarReact(event.id, "Interest")
                viewModel!!.updateEventReact.observe(context as LifecycleOwner, Observer {
                })
                if (itemView.img_interestIcon_RowFavEvent.isSelected) {
                    itemView.tv_interested_RowFavEvent.setTextColor(itemView.context.resources.getColor(R.color.greyTxt))
                    itemView.img_interestIcon_RowFavEvent.isSelected = false
                } else {
                    itemView.tv_interested_RowFavEvent.setTextColor(itemView.context.resources.getColor(R.color.blue))
                    itemView.img_interestIcon_RowFavEvent.isSelected = true
                }
                // The row's event keeps the change, so a rebind shows it too.
                event.isInterested = itemView.img_interestIcon_RowFavEvent.isSelected
            }

            /*going onClick*/
            itemView.rl_going_EventViewFav.setOnClickListener {
                // Same flow as the interest toggle, but sends "Going" and flips the going icon and
                // label.
                viewModel!!.updateEventCalendarReact(event.id, "Going")
                viewModel!!.updateEventReact.observe(context as LifecycleOwner, Observer {
                })
                if (itemView.img_goingIcon_RowFavEvent.isSelected) {
                    itemView.tv_goingIcon_RowFavEvent.setTextColor(itemView.context.resources.getColor(R.color.greyTxt))
                    itemView.img_goingIcon_RowFavEvent.isSelected = false
                } else {
                    itemView.tv_goingIcon_RowFavEvent.setTextColor(itemView.context.resources.getColor(R.color.blue))
                    itemView.img_goingIcon_RowFavEvent.isSelected = true
                }
                event.isGoing = itemView.img_goingIcon_RowFavEvent.isSelected
            }

            /*Favorite onClick*/
            itemView.iconFavEvent.setOnClickListener {
                // The current icon state picks the action. A selected icon is cleared and sends
                // "UnFavorite", with the removal toast shown when favRes.flag is true. Otherwise
                // the icon is selected and "Favorite" is sent, with the added toast.
                if (itemView.iconFavEvent.isSelected) {
                    itemView.iconFavEvent.isSelected = false
                    fav = "UnFavorite"
                    viewModel!!.updateEventCalendarFavorite(event.id, fav)
                    viewModel!!.updateEventFavorite.observeAnswer(context as LifecycleOwner, Observer { favRes ->
                        if (favRes.flag) {
                            showToast(context, "Removed from favourite list.")
                        }
                    })
                } else {
                    itemView.iconFavEvent.isSelected = true
                    fav = "Favorite"
                    viewModel!!.updateEventCalendarFavorite(event.id, fav)
                    viewModel!!.updateEventFavorite.observeAnswer(context as LifecycleOwner, Observer { favRes ->
                        if (favRes.flag) {
                            showToast(context, "Added to favourite list.")
                        }
                    })
                }
                // Stored on the event so that a rebind of this row shows the new favorite state.
                event.isFavorite = itemView.iconFavEvent.isSelected
            }

            // Row taps open the detail screen with the event id in the "eventID" extra.
            itemView.setOnClickListener {
                val intent = Intent(itemView.context, EventDetailActivity::class.java)
                intent.putExtra("eventID", event.id)
                itemView.context.startActivity(intent)
            }
        }

        @SuppressLint("SimpleDateFormat")
        private fun getPrettyDate(currentDate: String): String {
            // Parses "yyyy-MM-dd" and rewrites it as "dd-MMM-yyyy" with the month abbreviated in
            // the default locale. Input that does not start with that pattern makes parse throw
            // ParseException.
            val format1 = SimpleDateFormat("yyyy-MM-dd")
            val dt = format1.parse(currentDate)
            val format2: DateFormat = SimpleDateFormat("dd-MMM-yyyy")
            return format2.format(dt)
        }

        @SuppressLint("SimpleDateFormat")
        private fun getDayName(currentDate: String): String {
            val format1 = SimpleDateFormat("yyyy-MM-dd")
            val dt = format1.parse(currentDate)
            // "EEEE" gives the full weekday name in the default locale. bind keeps only its first
            // three characters.
            val format2: DateFormat = SimpleDateFormat("EEEE")
            return format2.format(dt)
        }
    }
}
