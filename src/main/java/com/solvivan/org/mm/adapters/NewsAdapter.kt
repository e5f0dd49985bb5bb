/*
 * Renders news rows with a cover image, which falls back to a bundled drawable, a title, and the
 * update time as relative text, and opens NewsDetailActivity when a row is tapped.
 * onBindViewHolder also wires a heart button that flips the item's favourite flag, swaps the icon
 * and sends the change through an UpdateNewsFavouriteViewModel. The ViewModel is scoped to the
 * hosting activity. It then observes that ViewModel's result to show a toast when the server
 * confirms. The ViewModel, the last response and the request word are adapter fields that every
 * bind or tap overwrites. Both the row context and contx are cast to FragmentActivity, so the
 * adapter must be hosted in one.
 */
package com.solvivan.org.mm.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elyeproj.loaderviewlibrary.LoaderImageView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.NewsDetailActivity
import com.solvivan.org.mm.utils.TimeAgo
import com.solvivan.org.mm.utils.getImage
import com.solvivan.org.mm.utils.observeAnswer
import com.solvivan.org.mm.utils.showToast
import com.solvivan.org.mm.viewmodels.UpdateNewsFavouriteViewModel
import com.solvivan.org.mm.vos.New
import com.solvivan.org.mm.vos.UpdateNewsFavourite
import java.text.SimpleDateFormat

class NewsAdapter (val contx: Context,
                   private val newsList: List<New>
) : RecyclerView.Adapter<NewsAdapter.ViewHolder>() {
    /**
     * Assigned afresh in each onBindViewHolder; because it is lateinit, reading it before the
     * first bind throws.
     */
    lateinit var updateNewsFavouriteViewModel: UpdateNewsFavouriteViewModel
    /**
     * Holds the most recent response delivered to either favourite observer; it is only written
     * and compared inside those callbacks.
     */
    lateinit var isUpdatedFavObj: UpdateNewsFavourite
    /**
     * Set to "Favorite" or "UnFavorite" just before it is sent as the requested action.
     */
    lateinit var fav :String


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        fun bind (obj: New){
            var context: Context = itemView.context
            // A null or empty cover path loads the drawable named "img_news", resolved by
            // getImage, so the row never keeps a previous item's picture.
            if (!obj.coverPhotoPath.isNullOrEmpty()){
                Glide.with(context).load(obj.coverPhotoPath).into(itemView.findViewById<LoaderImageView>(R.id.img_news_NewsRow))
            } else {
                Glide.with(context).load(getImage("img_news",context)).into(itemView.findViewById<LoaderImageView>(R.id.img_news_NewsRow))
            }
            itemView.findViewById<TextView>(R.id.tv_news_NewsRow).text = obj.title

            val createdDT = obj.UpdatedDatetime
            if (!createdDT.isNullOrEmpty()) {
                // The pattern expects a value like "2021-03-05T10:20:30" and gives epoch
                // milliseconds in the device's default time zone, which TimeAgo turns into
                // relative text.
                val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(createdDT).time
                val timeAgo = TimeAgo(obj.UpdatedDatetime, context)
                val ago = timeAgo.timeAgo(date)
                itemView.findViewById<TextView>(R.id.tv_time_NewsRow).text = ago
            } else{
                itemView.findViewById<TextView>(R.id.tv_time_NewsRow).text = "-"
            }

            // Replaced on every bind so the tap opens the detail of the item the row now shows;
            // only the id is passed here.
            itemView.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    //ToOpenFullNewsDetailView
                    val intent = Intent(context, NewsDetailActivity::class.java)
                    intent.putExtra("newsID", obj.id)
                    context.startActivity(intent)
                }
            })

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsAdapter.ViewHolder {
        var v=LayoutInflater.from(parent.context).inflate(R.layout.row_news_item_view,parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
       return newsList.size
    }

    override fun onBindViewHolder(holder: NewsAdapter.ViewHolder, position: Int) {
        var context = holder.itemView.context
        val obj = newsList[position]
        holder.bind(obj)

        // ViewModelProviders.of on the same activity returns the same ViewModel instance, so every
        // row shares one ViewModel and one result LiveData.
        updateNewsFavouriteViewModel = ViewModelProviders.of(context as FragmentActivity).get(UpdateNewsFavouriteViewModel::class.java)
        // The listener captures this local and flips it per tap, and keeps obj.IsFavorite with it,
        // which a rebind starts again from.
        var isFavAdded = obj.IsFavorite

        holder.itemView.findViewById<FrameLayout>(R.id.FL_iconFavNew).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A null IsFavorite is not true, so the first tap on such an item takes the else
                // branch and favourites it.
                if ( isFavAdded == true) {
                    isFavAdded = false
                    // Writing the flag back into the list item lets a later rebind of this
                    // position show the new state.
                    obj.IsFavorite = false
                    holder.itemView.findViewById<ImageView>(R.id.iconFavNew).setImageResource(R.drawable.ic_favorite_gray )
                    fav = "UnFavorite"
                    // A null id is sent as -1.
                    updateNewsFavouriteViewModel.getFavUpdatedInfo(obj.id?: -1 ,fav )
                    // The toast appears only when the response message equals "Successfully
                    // Unfavorited" exactly; any other message changes nothing on screen.
                    updateNewsFavouriteViewModel.isFavAddedObj.observeAnswer(contx as FragmentActivity, object : Observer<UpdateNewsFavourite> {

                        override fun onChanged(updateNewsFavObj: UpdateNewsFavourite) {
                            isUpdatedFavObj = updateNewsFavObj
                            if(isUpdatedFavObj.message == "Successfully Unfavorited"){
                                showToast(context,"Removed from favourite list.")
                            }
                        }
                    })
                }
                else {
                    isFavAdded = true
                    obj.IsFavorite = true
                    holder.itemView.findViewById<ImageView>(R.id.iconFavNew).setImageResource(R.drawable.ic_favorite_red )
                    fav = "Favorite"
                    updateNewsFavouriteViewModel.getFavUpdatedInfo(obj.id?: -1 ,fav )
                    // The favourite path mirrors the one above, and only the message "Successfully
                    // Favorited" leads to the confirmation toast.
                    updateNewsFavouriteViewModel.isFavAddedObj.observeAnswer(contx as FragmentActivity, object : Observer<UpdateNewsFavourite> {
                        override fun onChanged(updateNewsFavObj: UpdateNewsFavourite) {
                            isUpdatedFavObj = updateNewsFavObj

                            if(isUpdatedFavObj.message == "Successfully Favorited"){
                                showToast(context,"Added to favourite list.")
                            }
                        }
                    })
                }
            }
        })

        // The icon is set from the item's own flag on every bind, so a recycled view does not keep
        // the heart state of the row it showed before.
        if (obj.IsFavorite == true){
            holder.itemView.findViewById<ImageView>(R.id.iconFavNew).setImageResource(R.drawable.ic_favorite_red)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iconFavNew).setImageResource(R.drawable.ic_favorite_gray)

        }

    }



}
