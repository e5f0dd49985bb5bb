/*
 * Shows a flat list of EventCalendar entries as rows inflated from row_timetable_event_item_view.
 * onBindViewHolder takes the entry at the given position, hides the time_event_view on the final
 * row, and passes the entry to ViewHolder.bind. bind copies the going, interested and favorite
 * flags into the matching icons' selected state, then reads that state back to decide whether each
 * icon and its label are shown. It also fills in the title, location and start-end time, and loads
 * the cover photo with Glide.
 */
package com.solvivan.org.mm.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.EventCalendar

/**
 * The list is read by position and never changed here, so its size is the item count.
 */
class TimetableEventListAdapter(val eventList: List<EventCalendar>) :
    RecyclerView.Adapter<TimetableEventListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimetableEventListAdapter.ViewHolder {
        // Passing false for attachToRoot lets RecyclerView add the row itself, while the parent
        // still supplies the layout params.
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_timetable_event_item_view, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int = eventList.size

    override fun onBindViewHolder(holder: TimetableEventListAdapter.ViewHolder, position: Int) {
        val model = eventList[position]

        // Only the index size-1 matches; with 3 events, only position 2 has time_event_view set to
        // GONE.
        if(position == eventList.size-1){
            holder.itemView.findViewById<View>(R.id.time_event_view).visibility = View.GONE
        }

        holder.bind(model)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * isGoing, isInterested and isFavorite are nullable, and the !! operators throw a
         * NullPointerException if any of them is null for a bound event.
         */
        fun bind(event: EventCalendar) {

            itemView.findViewById<ImageView>(R.id.img_goingIcon_RowFavEvent).isSelected =
                    event.isGoing!!

            itemView.findViewById<ImageView>(R.id.img_interestIcon_RowFavEvent).isSelected =
                    event.isInterested!!

            itemView.findViewById<ImageView>(R.id.iconFavEvent).isSelected =
                    event.isFavorite!!

            // This reads back the selected state set from isInterested just above, so the branch
            // follows that flag. When it is true, the icon and the blue label are shown; when it
            // is false, both are set to GONE and take up no space in the row.
            if (itemView.findViewById<ImageView>(R.id.img_interestIcon_RowFavEvent).isSelected) {
                itemView.findViewById<TextView>(R.id.tv_interested_RowFavEvent)
                        .setTextColor(itemView.resources.getColor(R.color.blue))
                itemView.findViewById<TextView>(R.id.tv_interested_RowFavEvent).visibility =
                        View.VISIBLE
                itemView.findViewById<ImageView>(R.id.img_interestIcon_RowFavEvent).visibility =
                        View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.img_interestIcon_RowFavEvent).visibility =
                        View.GONE
                itemView.findViewById<TextView>(R.id.tv_interested_RowFavEvent).visibility =
                        View.GONE
                itemView.findViewById<TextView>(R.id.tv_interested_RowFavEvent).visibility =
                        View.GONE
                itemView.findViewById<ImageView>(R.id.img_interestIcon_RowFavEvent).visibility =
                        View.GONE
            }

            // This applies the same rule as the interested block, using the selected state taken
            // from isGoing.
            if (itemView.findViewById<ImageView>(R.id.img_goingIcon_RowFavEvent).isSelected) {
                itemView.findViewById<TextView>(R.id.tv_goingIcon_RowFavEvent)
                        .setTextColor(itemView.resources.getColor(R.color.blue))

                itemView.findViewById<TextView>(R.id.tv_goingIcon_RowFavEvent).visibility =
                        View.VISIBLE
                itemView.findViewById<ImageView>(R.id.img_goingIcon_RowFavEvent).visibility =
                        View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.tv_goingIcon_RowFavEvent).visibility =
                        View.GONE
                itemView.findViewById<ImageView>(R.id.img_goingIcon_RowFavEvent).visibility =
                        View.GONE
                itemView.findViewById<TextView>(R.id.tv_goingIcon_RowFavEvent).visibility =
                        View.GONE
                itemView.findViewById<ImageView>(R.id.img_goingIcon_RowFavEvent).visibility =
                        View.GONE
            }
            // The favorite icon is hidden only when it is not selected; when it is selected, its
            // visibility is left unchanged.
            if (!itemView.findViewById<ImageView>(R.id.iconFavEvent).isSelected)
            {
                itemView.findViewById<ImageView>(R.id.iconFavEvent).visibility = View.GONE

            }

            itemView.findViewById<TextView>(R.id.tv_event_name_RowFavEvent).text = event.title
            itemView.findViewById<TextView>(R.id.tv_event_place_RowFavEvent).text = event.location
            // The time text is built from the start time, a dash and the end time, so "10:00" and
            // "12:00" give "10:00-12:00".
            itemView.findViewById<TextView>(R.id.tvTimeRowFavEvent).text = event.startTime + "-" +event.endTime

            // Glide loads the image asynchronously into imgRowFavEvent, and the request is tied to
            // the row's context.
            Glide.with(itemView.context).load(event.coverPhotoPath)
                    .into(itemView.findViewById<ImageView>(R.id.imgRowFavEvent))
        }
    }
}
