/*
 * Shows a list of events as rows with image, date, name and place, and lets the user toggle
 * "interested" and "going" for each event. The adapter owns two sets of marked events. The inner
 * ViewHolder reads them on every bind to paint the icons and labels, and writes to them when a
 * toggle is tapped. Tapping the row body opens the event detail screen.
 */
package com.solvivan.org.mm.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.EventDetailActivity
import com.solvivan.org.mm.vos.Events
import kotlinx.android.synthetic.main.row_event_item_view.view.*

class EventListAdapter(private val eventList: List<Events>) :
    RecyclerView.Adapter<EventListAdapter.ViewHolder>() {

    // Marked events live only in this adapter instance, so they are lost when it is recreated.
    // Membership is decided by the equals and hashCode of Events.
    private val interestedEvents = mutableSetOf<Events>()
    private val goingEvents = mutableSetOf<Events>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_event_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return eventList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val obj = eventList[position]
        holder.bind(obj)
    }

    // Declared inner so that bind and its click handlers can read and change the adapter's two
    // sets.
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(obj: Events) {
            // Glide replaces any earlier load on the same ImageView, so a recycled row does not
            // keep the previous event's picture.
            Glide.with(itemView.context).load(obj.imgEvent).into(itemView.img_view_event_RowDetail)

            itemView.tv_event_date_RowDetail.text= obj.eventDate
            itemView.tv_event_name_RowDetail.text= obj.eventName
            itemView.tv_event_place_RowDetail.text= obj.eventLocation

            // Rows are recycled, so the selected flags and label colours are reset from the sets
            // on every bind. Without this, a reused row would keep the toggle state of the event
            // it showed before. Selected shows blue text and unselected shows grey.
            itemView.img_interestIcon_RowDetail.isSelected = obj in interestedEvents
            itemView.tv_interested_RowDetail.setTextColor(itemView.context.resources.getColor(if (obj in interestedEvents) R.color.blue else R.color.greyTxt))
            itemView.img_goingIcon_RowDetail.isSelected = obj in goingEvents
            itemView.tv_goingIcon_RowDetail.setTextColor(itemView.context.resources.getColor(if (obj in goingEvents) R.color.blue else R.color.greyTxt))

            // Opens the detail screen without extras, so it receives nothing about which event was
            // tapped.
            itemView.llrow_event_item_view.setOnClickListener {
                val i = Intent(itemView.context, EventDetailActivity::class.java)
                itemView.context.startActivity(i)
            }

            itemView.rl_interested_EventViewHome.setOnClickListener {
                // The adapter keeps the record of this toggle; the icon's selected flag and the label
                // colour are switched to match it on each tap.
                if (itemView.img_interestIcon_RowDetail.isSelected){
                    itemView.tv_interested_RowDetail.setTextColor(itemView.context.resources.getColor(R.color.greyTxt))
                    itemView.img_interestIcon_RowDetail.isSelected = false
                    interestedEvents.remove(obj)
                }
                else{
                    itemView.tv_interested_RowDetail.setTextColor(itemView.context.resources.getColor(R.color.blue))
                    itemView.img_interestIcon_RowDetail.isSelected = true
                    interestedEvents.add(obj)
                }
            }

            itemView.rl_going_EventViewHome.setOnClickListener {
                // Same toggle as "interested", kept in the adapter's going set.
                if (itemView.img_goingIcon_RowDetail.isSelected){
                    itemView.tv_goingIcon_RowDetail.setTextColor(itemView.context.resources.getColor(R.color.greyTxt))
                    itemView.img_goingIcon_RowDetail.isSelected = false
                    goingEvents.remove(obj)
                }else{
                    itemView.tv_goingIcon_RowDetail.setTextColor(itemView.context.resources.getColor(R.color.blue))
                    itemView.img_goingIcon_RowDetail.isSelected = true
                    goingEvents.add(obj)
                }
            }
        }
    }

}
