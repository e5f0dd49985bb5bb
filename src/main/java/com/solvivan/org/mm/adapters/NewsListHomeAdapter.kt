/*
 * Fills the home news list: each row shows a news item's cover photo, title, description and
 * publish date, and a tap opens NewsDetailActivity for that item. The adapter only picks the item
 * at each position. The inner ViewHolder fills the row's views and sets the click listener each
 * time it binds.
 */
package com.solvivan.org.mm.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.NewsDetailActivity
import com.solvivan.org.mm.vos.New
import kotlinx.android.synthetic.main.row_news_item_view_home.view.*
import java.io.Serializable

/**
 * The list is held as given, so the adapter shows its contents as they were at construction.
 */
class NewsListHomeAdapter(
    private val newList: List<New>
) : RecyclerView.Adapter<NewsListHomeAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_news_item_view_home, parent, false)


        return ViewHolder(
            view
        )
    }

    override fun getItemCount(): Int {
        if (newList.isNotEmpty()) {
            return newList.size
        }

        return 0
    }

    /**
     * getItemCount returns 0 for an empty list, so this method is not called then.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        if (newList.isNotEmpty()) {

            val news = newList[position]

            holder.bindView(news)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The months array is read once per holder, and bindView indexes it by month number.
         */
        var months: Array<String> = itemView.resources.getStringArray(R.array.months)

        fun bindView(obj: New) {

            Glide.with(itemView.context).load(obj.coverPhotoPath).centerCrop()
                .into(itemView.img_news_studentDashboard as ImageView)

            itemView.txt_title_studentDashboard.text = obj.title

            itemView.txt_description_studentDashboard.text = obj.Description

            // PublishDate must be non-null, or binding throws.
            val str = obj.PublishDate!!

            // publishDate is "yyyy-MM-ddTHH:mm:ss"; shown as "dd Mon yyyy"
            val date = str.split("-", "T", ":")

            // The month field is turned into an index by subtracting one, so "03" selects
            // months[2]. Each entry must have at least three characters for substring. The day and
            // year parts are shown as they appear, leading zeros included.
            itemView.txt_published_date_studentDashboard.text =
                "${date[2]} ${months[date[1].toInt() - 1].substring(0, 3)} ${date[0]}"
            itemView.setOnClickListener(object : View.OnClickListener {

                override fun onClick(view: View) {

                    val intent = Intent(itemView.context, NewsDetailActivity::class.java)

                    // The id travels under "newsID" and the title under "newTitle", which are the
                    // keys the detail screen receives.
                    intent.putExtra("newsID", obj.id as Serializable)
                    intent.putExtra("newTitle", obj.title)

                    itemView.context.startActivity(intent)
                }


            })

        }
    }
}
