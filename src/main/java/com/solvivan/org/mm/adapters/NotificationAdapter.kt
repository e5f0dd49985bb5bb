/*
 * Shows notifications as rows with a type icon, message, relative time and seen state, and marks a
 * row seen when tapped. onBindViewHolder fetches NotificationViewModel from the activity passed in
 * as contx, which must be a FragmentActivity, and hands it to the holder. On tap, the holder asks
 * the view model to change the seen state and observes changeSeenRes. When the result is flagged,
 * it updates the Noti object and the row colour. Tapping a news notification also opens
 * NewsDetailActivity.
 */
package com.solvivan.org.mm.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.NewsDetailActivity
import com.solvivan.org.mm.utils.TimeAgo
import com.solvivan.org.mm.utils.observeAnswer
import com.solvivan.org.mm.viewmodels.NotificationViewModel
import com.solvivan.org.mm.vos.Noti
import kotlinx.android.synthetic.main.row_noti_item_view.view.*
import java.text.SimpleDateFormat
import java.util.Date

class NotificationAdapter(
    private val notiList: List<Noti>,
    private val contx: Context
) : RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {


    private lateinit var viewModel: NotificationViewModel


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_noti_item_view, parent, false)

        return ViewHolder(
            view
        )
    }

    override fun getItemCount(): Int {
        if (notiList.isEmpty())
            return 0
        return notiList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val noti = notiList[position]

        // ViewModelProviders returns the same instance for the same activity, so every row shares
        // one view model and one changeSeenRes.
        viewModel =
            ViewModelProviders.of(contx as FragmentActivity)
                .get(NotificationViewModel::class.java)

        holder.bind(noti, viewModel, contx)

    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val context: Context = itemView.context
        /**
         * Captured from the freshly inflated layout before any bind changes it, so a recycled row
         * that was set white can get the unseen look back.
         */
        private val unseenBackground = view.background?.constantState

        fun bind(notiObj: Noti, model: NotificationViewModel, contx: Context) {

            var time = ""

            // Types other than 1 and 2 set no icon, so the row keeps whatever image the view
            // already had.
            if (notiObj.notiTypeId == 1) {
                itemView.img_view_NotiRow.setImageResource(R.drawable.ic_enquiry_blue)
            } else if (notiObj.notiTypeId == 2) {
                itemView.img_view_NotiRow.setImageResource(R.drawable.ic_news_35x)
            }

            itemView.tv_noti_NotiRow.text = notiObj.message

            var date: Date
            if (!notiObj.updatedDate.isNullOrEmpty()) {
                // A string that does not start with this pattern makes parse throw. No time zone
                // is set, so the device default applies.
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

                date = sdf.parse(notiObj.updatedDate)

                val timeAgo = TimeAgo(notiObj.updatedDate, context)

                // time is also sent as an intent extra on tap; it stays empty when there is no
                // date, even though the row shows "-".
                time = timeAgo.timeAgo(date.time)
                itemView.tv_time_NotiRow.text = time
            } else {
                itemView.tv_time_NotiRow.text = "-"
            }

            // Seen rows are white; unseen rows get the row's own background back.
            if (notiObj.isSeen) {
                itemView.setBackgroundColor(context.resources.getColor(R.color.pureWhite))
            } else {
                itemView.background = unseenBackground?.newDrawable(context.resources)
            }

            // Each bind installs a new listener, so the click always acts on the notiObj bound
            // last.
            itemView.setOnClickListener(object : View.OnClickListener {

                override fun onClick(view: View) {

                    // The row turns white only after the view model reports res.flag. The observer
                    // replaces the one an earlier tap added.
                    if (!notiObj.isSeen) {
                        model.changeSeen(notiObj.ID)
                        model.changeSeenRes.observeAnswer(
                            contx as FragmentActivity,
                            Observer { res ->
                                if (res.Flag) {
                                    // Changing the shared Noti object means later rebinds draw the
                                    // row white and later taps skip changeSeen.
                                    notiObj.isSeen = true
                                    itemView.setBackgroundColor(context.resources.getColor(R.color.pureWhite))
                                }
                            })
                    }

                    // Only type 2 with a nonzero relatedTableID opens details: the related ID goes
                    // as "newsID", the message as title, and coverPhotoPath is empty.
                    if (notiObj.relatedTableID != 0 && notiObj.notiTypeId == 2) {
                        val intent = Intent(context, NewsDetailActivity::class.java)
                        intent.putExtra("newsID", notiObj.relatedTableID)
                        intent.putExtra("newTitle", notiObj.message)
                        intent.putExtra("time", time)
                        intent.putExtra("coverPhotoPath", "")
                        context.startActivity(intent)
                    }

                }

            })
        }
    }
}
