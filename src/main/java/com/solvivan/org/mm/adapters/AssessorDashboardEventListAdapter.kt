/*
 * Shows a list of calendar events as RecyclerView rows, each with a date, title, place, cover
 * image, going/interested counts and a favourite icon. onBindViewHolder hands each event and the
 * adapter's context to MyViewHolder.bind, which fills the row and attaches its click listeners.
 * Taps on interested, going or favourite flip the row's look at once, send the change through an
 * EventCalendarViewModel scoped to the activity, and write the new state back into that same event
 * object, so a rebind shows it. Tapping the row itself opens the event's detail screen.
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
import com.solvivan.org.mm.utils.showToast
import com.solvivan.org.mm.viewmodels.EventCalendarViewModel
import com.solvivan.org.mm.vos.EventCalendar

import java.text.SimpleDateFormat
import java.util.Date

/**
 * eventList is a var and the adapter never notifies itself, so a caller that swaps the list must
 * notify the adapter afterwards.
 */
class AssessorDashboardEventListAdapter(
    var eventList: List<EventCalendar>,
    val context: Context
) :
    RecyclerView.Adapter<AssessorDashboardEventListAdapter.MyViewHolder>() {
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Month names are loaded from resources once per holder; the date code picks an entry by a
         * 1-based month number minus one.
         */
        val month = itemView.context.resources.getStringArray(R.array.months)

        private var viewModel: EventCalendarViewModel? = null

        /**
         * Formats the parsed date as day/full-month/year in the default locale, then rebuilds it
         * as "day Mon year". toInt drops the day's leading zero and the month keeps its first
         * three letters, so 5 March 2021 gives "05/March/2021" and then "5 Mar 2021".
         */
        private fun getPrettyDateFormat(date: String): String {
            val myFormat = "dd/MMMM/yyyy"
            var sdf = SimpleDateFormat(myFormat).format(Date.parse(date))

            return sdf.split("/")[0].toInt().toString() + " " + sdf.split("/")[1].substring(
                0,
                3
            ) + " " + sdf.split("/")[2]
        }

        /**
         * Hold the count read from the label on the latest tap; every click overwrites them, so
         * they carry nothing between taps.
         */
        private var goingCount = 0
        private var interestedCount = 0

        fun bind(eventCalendar: EventCalendar, context: Context) {

            // The ViewModel is taken from the activity's scope, so every row shares one instance.
            // The context must be a FragmentActivity, or the cast throws.
            viewModel =
                ViewModelProviders.of(context as FragmentActivity).get(EventCalendarViewModel::class.java)
            if(!eventCalendar.startDate.isNullOrEmpty()){
                // split into year, month, day, ... and show "day Mon year"
                var splitDate =  eventCalendar.startDate?.split("-","T",":")
                // A value such as "2021-03-05T10:00:00" splits into [2021, 03, 05, 10, 00, 00],
                // which shows as "05 " plus the first three letters of month entry 2, plus "
                // 2021". The day keeps its leading zero here. A date with fewer than three parts,
                // or a non-numeric month, throws.
                itemView.findViewById<TextView>(R.id.tv_event_date_RowHome).text = splitDate!![2]+" "+month[splitDate[1].toInt()-1].substring(0,3)+" "+splitDate[0]
            }
            else {
                itemView.findViewById<TextView>(R.id.tv_event_date_RowHome).text ="-"
            }
            if(!eventCalendar.title.isNullOrEmpty()){
                itemView.findViewById<TextView>(R.id.tv_event_name_RowHome).text =
                    eventCalendar.title
            }
            else {
                itemView.findViewById<TextView>(R.id.tv_event_name_RowHome).text="-"
            }
            if(!eventCalendar.location.isNullOrEmpty()){
                itemView.findViewById<TextView>(R.id.tv_event_place_RowHome).text =
                    eventCalendar.location
            }
            else {
                itemView.findViewById<TextView>(R.id.tv_event_place_RowHome).text ="-"
            }

            if (!eventCalendar.coverPhotoPath.isNullOrEmpty()) {
                // With no cover path, the else branch clears any pending Glide load on this
                // recycled view before setting the default image, so an earlier row's picture
                // cannot arrive late and replace it.
                Glide.with(itemView.context)
                    .load(eventCalendar.coverPhotoPath)
                    .centerCrop()
                    .into(itemView.findViewById<ImageView>(R.id.img_event_RowHome))
            } else {
                Glide.with(itemView.context).clear(itemView.findViewById<ImageView>(R.id.img_event_RowHome))
                itemView.findViewById<ImageView>(R.id.img_event_RowHome).setImageResource(R.drawable.img_event)
            }

            // isGoing, isInterested and isFavorite must be non-null here, because !! throws on
            // null.
            itemView.findViewById<ImageView>(R.id.img_goingIcon_RowHome).isSelected =
                eventCalendar.isGoing!!
            itemView.findViewById<ImageView>(R.id.img_interestIcon_RowHome).isSelected =
                eventCalendar.isInterested!!


            itemView.findViewById<TextView>(R.id.tvInterestedPeopleCountRowHome).text =
                eventCalendar.TotalInterested.toString() + " Interested"
            itemView.findViewById<TextView>(R.id.tvGoingPeopleCountRowHome).text =
                eventCalendar.TotalGoing.toString() + " Going"

            // The label colour follows the icon state just set: blue when selected, grey
            // otherwise. The click handlers below use the same rule.
            if (itemView.findViewById<ImageView>(R.id.img_interestIcon_RowHome).isSelected) {
                itemView.findViewById<TextView>(R.id.tv_interested_RowHome)
                    .setTextColor(itemView.resources.getColor(R.color.blue))
            } else {
                itemView.findViewById<TextView>(R.id.tv_interested_RowHome)
                    .setTextColor(itemView.resources.getColor(R.color.greyTxt))
            }

            if (itemView.findViewById<ImageView>(R.id.img_goingIcon_RowHome).isSelected) {
                itemView.findViewById<TextView>(R.id.tv_goingIcon_RowHome)
                    .setTextColor(itemView.resources.getColor(R.color.blue))
            } else {
                itemView.findViewById<TextView>(R.id.tv_goingIcon_RowHome)
                    .setTextColor(itemView.resources.getColor(R.color.greyTxt))
            }

            itemView.findViewById<ImageView>(R.id.iconFavEvent).isSelected =
                eventCalendar.isFavorite!!

            itemView.findViewById<RelativeLayout>(R.id.rl_interested_EventViewHome)
                .setOnClickListener {
                    // The request goes out first, and the observer ignores the reply, so the row
                    // changes at once whatever the server answers. Each tap adds one more
                    // observer, owned by the activity.
                    viewModel!!.updateEventCalendarReact(eventCalendar.id, "Interested")
                    viewModel!!.updateEventReact.observe(context as LifecycleOwner, Observer {

                    })

                    // the current count is the number in front of the label
                    interestedCount =
                        itemView.findViewById<TextView>(R.id.tvInterestedPeopleCountRowHome).text.toString()
                            .replace(" ", "/").split("/")[0].toInt()

                    // A selected icon means the user is taking the mark back, so the count drops
                    // by one. Otherwise it rises by one. For example, "12 Interested" while
                    // selected becomes "11 Interested".
                    if (itemView.findViewById<ImageView>(R.id.img_interestIcon_RowHome).isSelected) {
                        itemView.findViewById<ImageView>(R.id.img_interestIcon_RowHome).isSelected =
                            false
                        itemView.findViewById<TextView>(R.id.tvInterestedPeopleCountRowHome).text =
                            (interestedCount - 1).toString() + " Interested"
                        itemView.findViewById<TextView>(R.id.tv_interested_RowHome)
                            .setTextColor(itemView.context.resources.getColor(R.color.greyTxt))
                    } else {
                        itemView.findViewById<ImageView>(R.id.img_interestIcon_RowHome).isSelected =
                            true
                        itemView.findViewById<TextView>(R.id.tvInterestedPeopleCountRowHome).text =
                            (interestedCount + 1).toString() + " Interested"
                        itemView.findViewById<TextView>(R.id.tv_interested_RowHome)
                            .setTextColor(itemView.context.resources.getColor(R.color.blue))
                    }
                    // The row's event keeps the change, so a rebind shows it too.
                    eventCalendar.isInterested = itemView.findViewById<ImageView>(R.id.img_interestIcon_RowHome).isSelected
                    // isInterested now holds the state after the flip, so true means it was just
                    // turned on and the stored total is the label's old number plus one. This
                    // keeps TotalInterested equal to the label.
                    eventCalendar.TotalInterested = if (eventCalendar.isInterested == true) interestedCount + 1 else interestedCount - 1
                }

            itemView.findViewById<RelativeLayout>(R.id.rl_going_EventViewHome).setOnClickListener {
                viewModel!!.updateEventCalendarReact(eventCalendar.id, "Going")
                viewModel!!.updateEventReact.observe(context as LifecycleOwner, Observer {

                })

                // Same parsing as for interested: "7 Going" becomes "7/Going", and the part before
                // the slash is 7. A label that doesn't start with a number throws.
                goingCount =
                    itemView.findViewById<TextView>(R.id.tvGoingPeopleCountRowHome).text.toString()
                        .replace(" ", "/").split("/")[0].toInt()

                if (itemView.findViewById<ImageView>(R.id.img_goingIcon_RowHome).isSelected) {
                    itemView.findViewById<ImageView>(R.id.img_goingIcon_RowHome).isSelected = false
                    itemView.findViewById<TextView>(R.id.tvGoingPeopleCountRowHome).text =
                        (goingCount - 1).toString() + " Going"
                    itemView.findViewById<TextView>(R.id.tv_goingIcon_RowHome)
                        .setTextColor(itemView.context.resources.getColor(R.color.greyTxt))
                } else {
                    itemView.findViewById<ImageView>(R.id.img_goingIcon_RowHome).isSelected = true
                    itemView.findViewById<TextView>(R.id.tvGoingPeopleCountRowHome).text =
                        (goingCount + 1).toString() + " Going"
                    itemView.findViewById<TextView>(R.id.tv_goingIcon_RowHome)
                        .setTextColor(itemView.context.resources.getColor(R.color.blue))
                }
                eventCalendar.isGoing = itemView.findViewById<ImageView>(R.id.img_goingIcon_RowHome).isSelected
                // As with interested, the stored total follows the flipped state: it rises by one
                // when going was just turned on and falls by one when it was turned off.
                eventCalendar.TotalGoing = if (eventCalendar.isGoing == true) goingCount + 1 else goingCount - 1

            }

            itemView.findViewById<ImageView>(R.id.iconFavEvent).setOnClickListener {
                // The current selection decides the request: selected sends "UnFavorite",
                // otherwise "Favorite". In both cases the icon flips and the toast shows before
                // any reply comes back.
                if (itemView.findViewById<ImageView>(R.id.iconFavEvent).isSelected) {

                    itemView.findViewById<ImageView>(R.id.iconFavEvent).isSelected = false
                    viewModel!!.updateEventCalendarFavorite(eventCalendar.id, "UnFavorite")
                    showToast(context, "Removed from favourite list.")

                    viewModel!!.updateEventFavorite.observe(
                        context as LifecycleOwner,
                        Observer {
                            // The message check has an empty body, so the reply changes nothing in
                            // the row.
                            if (it.message == "Successfully Favorite") {

                            }
                        })
                } else {

                    itemView.findViewById<ImageView>(R.id.iconFavEvent).isSelected = true
                    viewModel!!.updateEventCalendarFavorite(eventCalendar.id, "Favorite")
                    showToast(context, "Added to favourite list.")

                    viewModel!!.updateEventFavorite.observe(
                        context as LifecycleOwner,
                        Observer {
                            if (it.message == "Successfully Favorite") {

                            }
                        })

                }
                // Writing the flipped state back to the event lets a later rebind of this position
                // show the new favourite state.
                eventCalendar.isFavorite = itemView.findViewById<ImageView>(R.id.iconFavEvent).isSelected
            }


            itemView.setOnClickListener {
                val intent = Intent(itemView.context, EventDetailActivity::class.java)
                // The detail screen receives the event id under the "eventID" extra key.
                intent.putExtra("eventID", eventCalendar.id)
                itemView.context.startActivity(intent)
            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // The row is inflated with attachToRoot false because RecyclerView attaches item views
        // itself. The parent is still passed so the row's layout params resolve.
        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_event_item_view_home, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return eventList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The adapter's own context is passed, not the parent's, and bind casts it to
        // FragmentActivity and LifecycleOwner.
        holder.bind(eventList[position], context)
    }
}
