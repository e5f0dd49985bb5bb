/*
 * Shows a grid of event photos, loading each PhotoName string through Glide. The caller gives how
 * many cells are shown (maxSize) and how many photos exist in all (totalSize). When totalSize is
 * larger, the cell at index maxSize-1 is dimmed and overlaid with a "+N" count of the photos not
 * shown. A tap on any cell reports its position to itemClicked. Use the four-argument constructor,
 * since the list and the callback are lateinit and set only there.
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
import com.solvivan.org.mm.vos.Photo
import kotlin.random.Random

class EventDetailImageListViewAdapter() : RecyclerView.Adapter<EventDetailImageListViewAdapter.ViewHolder>() {
    private lateinit var imgList : MutableList<Photo>

    val mRandom: Random = Random.Default
    /**
     * The secondary constructor overwrites maxSize and totalSize. They decide only the overlay,
     * while the item count comes from imgList.
     */
    private var maxSize = 5
    private var totalSize = 6

    private lateinit var itemClicked: (Int) -> Unit

    constructor(
        imgList: MutableList<Photo>,
        maxSize : Int,
        totalSize : Int,
        itemClicked: (Int) -> Unit
    ) : this() {
        this.imgList = imgList
        this.maxSize = maxSize
        this.totalSize = totalSize
        this.itemClicked = itemClicked
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_event_detail_img_grid_item_view, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return imgList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position is passed so the holder can decide on the overlay and report it when
        // tapped.
        holder.bind(imgList[position].PhotoName,maxSize,totalSize, position, itemClicked)

    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(img : String,maxDisplay: Int,totalDisplay:Int, position: Int, itemClicked: (Int) -> Unit){
            val imageUri = img
            Glide.with(itemView.context)
                .load(imageUri)
                .into(itemView.findViewById<ImageView>(R.id.mImageView));

            // The last visible cell shows how many more images are hidden
            if(totalDisplay > maxDisplay) {
                if(position == maxDisplay-1) {
                    // Example: with totalDisplay 9 and maxDisplay 5, the cell at position 4 shows
                    // "+4". Its image alpha of 25 out of 255 dims the picture behind the count.
                    itemView.findViewById<TextView>(R.id.tvCount).text = "+"+(totalDisplay-maxDisplay)
                    itemView.findViewById<TextView>(R.id.tvCount).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.mImageView).setAlpha(25)
                }
                else
                {
                    // The other cells hide the count and restore full alpha, which clears the
                    // overlay from a recycled holder that showed it before.
                    itemView.findViewById<TextView>(R.id.tvCount).visibility = View.INVISIBLE
                    itemView.findViewById<ImageView>(R.id.mImageView).setAlpha(255)
                }
            }
            // The listener captures the position from bind time, so the callback gets the index
            // the cell had when it was last bound.
            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    itemClicked.invoke(position)
                }

            })
        }

    }
}
