/*
 * Renders a list of news items as rows, each showing its cover image, title and a formatted
 * publish date. The adapter hands each item to its holder's bind, which fills the row's views and
 * sets a tap handler that opens NewsDetailActivity with the item's id and title.
 */
package com.solvivan.org.mm.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.NewsDetailActivity
import com.solvivan.org.mm.vos.New

class NewListForSuperAdminAdapter (
    var allnewList: List<New>
) : RecyclerView.Adapter<NewListForSuperAdminAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        /**
         * Loaded once per holder from the months string array and indexed by month number minus
         * one, so the array is expected to hold at least twelve entries in calendar order.
         */
        var months: Array<String> = itemView.resources.getStringArray(R.array.months)
        fun bind (obj: New){
            Glide.with(itemView.context).load(obj.coverPhotoPath).into(itemView.findViewById<ImageView>(R.id.img_news_studentDashboard))
            itemView.findViewById<TextView>(R.id.txt_title_studentDashboard).text = obj.title
            // Splitting "2021-03-05T10:20:30" on "-", "T" and ":" gives [2021, 03, 05, 10, 20,
            // 30], so split[0] is the year, split[1] the month and split[2] the day.
            val split = obj.PublishDate?.split("-", "T", ":")
            // For that example the text is "05 ", then the first three characters of months[2],
            // then " 2021"; a null PublishDate leaves the date empty.
            itemView.findViewById<TextView>(R.id.txt_published_date_studentDashboard).text = if (split == null) "" else "" +
                    "${split[2]} ${months[split[1].toInt()-1].substring(0, 3)} ${split[0]}"

            // The handler is set again on every bind, so a recycled row opens the item it
            // currently shows, not an earlier one.
            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val context: Context = itemView.context
                    val intent = Intent(context, NewsDetailActivity::class.java)
                    intent.putExtra("newsID", obj.id)
                    intent.putExtra("newTitle", obj.title)
                    context.startActivity(intent)
                }

            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewListForSuperAdminAdapter.ViewHolder {
        val v= LayoutInflater.from(parent.context).inflate(R.layout.row_news_item_view_home,parent, false)
        return NewListForSuperAdminAdapter.ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return allnewList.size
    }

    override fun onBindViewHolder(holder: NewListForSuperAdminAdapter.ViewHolder, position: Int) {
        val obj = allnewList[position]
        holder.bind(obj)
    }

}
