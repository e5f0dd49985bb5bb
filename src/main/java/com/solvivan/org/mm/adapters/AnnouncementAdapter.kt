/*
 * Feeds an ExpandableListView with announcements, where each announcement is a group header with
 * exactly one child row holding its content and a favourite toggle. Group views show the title, a
 * relative creation time, a priority star and the expand indicator. Child views show the content
 * and the current favourite state. Tapping the favourite area flips isFavorite on the shared list
 * item, updates the child view on the spot and reports the item with a "Favorite" or "UnFavorite"
 * tag to the listener set through setOnAnnouncementItemClickListener. Context, the list and
 * lineView are set only by the secondary constructors.
 */
package com.solvivan.org.mm.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import com.solvivan.org.mm.R
import com.solvivan.org.mm.utils.TimeAgo
import com.solvivan.org.mm.viewmodels.AnnouncementsViewModel
import com.solvivan.org.mm.vos.AnnResponse
import com.solvivan.org.mm.vos.AnnouncementX

import java.text.SimpleDateFormat

class AnnouncementAdapter() : BaseExpandableListAdapter() {
    /**
     * Nullable, but it is dereferenced with !! when inflating and formatting, so it must be
     * non-null; getChildView also casts it to FragmentActivity to reach the view model.
     */
    private var context: Context? = null
    /**
     * This is the caller's list instance; favourite taps change its items in place.
     */
    private lateinit var announcementList: List<AnnouncementX>
    /**
     * Reassigned on every getChildView call; ViewModelProviders hands back the activity's existing
     * instance when one exists.
     */
    lateinit var annViewModel: AnnouncementsViewModel
    lateinit var annFavResponse : AnnResponse

    /**
     * A view outside the list rows, made visible once the last group is drawn.
     */
    private lateinit var lineView: View
    /**
     * When this is null, favourite taps still change the item and the view, but nothing is
     * notified.
     */
    private var mAnnouncementItemclickListener: AnnouncementItemClickListener? = null
    /**
    *
    * Method to set the click item listener
    **/
    fun setOnAnnouncementItemClickListener(announcementItemClickListener: AnnouncementItemClickListener) {
        this.mAnnouncementItemclickListener = announcementItemClickListener

    }

    /**
     * Two-string callback stored only by the four-argument constructor.
     */
    private var itemClicked: ((String,String) -> Unit)? = null


    constructor(
        context: Context?,
        announcementList: List<AnnouncementX>,
        view: View,
        function: (String,String) -> Unit
    ) : this() {
        this.context = context
        this.announcementList = announcementList
        this.lineView = view
        this.itemClicked = function


    }

    /**
     * constructor to get the required data i.e, context, announcements--> list and line view t separate the items
     */
    constructor(
        context: Context?,
        announcementList: List<AnnouncementX>,
        view: View
    ) : this() {
        this.context = context
        this.announcementList = announcementList
        this.lineView = view


    }

    /**
     * Groups and children both map to the announcement at groupPosition.
     */
    override fun getGroup(groupPosition: Int): Any {
        return this.announcementList[groupPosition]
    }

    /**
     * Ids are plain positions and hasStableIds is false, so ids shift whenever the list changes.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        var convertView = convertView

        // A recycled convertView is reused as is, so every field below is set on each call to
        // overwrite the previous group's values. Inflating with a null root drops the layout
        // root's layout params.
        if (convertView == null) {
            val inflater = this.context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.row_expandable_parent_item_view, null)
        }
        // groupCount is the list size, so this fires when the final header is drawn; nothing here
        // hides the line again.
        if (groupPosition == groupCount - 1) {
            lineView.visibility = View.VISIBLE

        }
        val item = this.announcementList[groupPosition]
        if (item.title != null) {
            convertView?.run {
                findViewById<TextView>(R.id.tv_header_Announcement)?.run {
                    text = item.title
                }
            }
        } else {
            convertView?.run {
                findViewById<TextView>(R.id.tv_header_Announcement)?.run {
                    text = "-"
                }
            }
        }


        // A null or an empty createdDate both show "-".
        if (item.createdDate != null) {
            // The pattern carries no zone, so the text is read in the device's default time zone;
            // parse throws ParseException on text that does not match the pattern.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            val createdDate: String? = item.createdDate
            if (createdDate != null && createdDate.isNotEmpty()) {
                val past =
                    simpleDateFormat.parse(createdDate) //parsing 2018-03-26T03:29:42 for ex
                // now holds the parsed creation instant in epoch milliseconds; it and the raw
                // string go to TimeAgo, whose timeAgo result becomes the time label.
                val now = past.time
                val agoFormat =
                    TimeAgo(
                        createdDate,
                        this.context!!
                    ) //2018-03-26T03:29:42 for ex
                var announceAgo = agoFormat.timeAgo(now)
                convertView?.run {
                    findViewById<TextView>(R.id.tv_time_Announcement)?.run {
                        text = announceAgo
                    }
                }
            } else {
                convertView?.run {
                    findViewById<TextView>(R.id.tv_time_Announcement)?.run {
                        text = "-"
                    }
                }
            }
        } else {
            convertView?.run {
                findViewById<TextView>(R.id.tv_time_Announcement)?.run {
                    text = "-"
                }
            }
        }
        // The !! makes a missing imgPriorityStar view throw. Only the exact text "High" shows the
        // star; any other value, or null, hides it.
        val highPriorityImage: ImageView =
            convertView?.run {
                findViewById(R.id.imgPriorityStar)
            }!!
        if (item.Priority == "High") {
            highPriorityImage.visibility = View.VISIBLE
        } else {
            highPriorityImage.visibility = View.GONE
        }
        convertView?.run {
            findViewById<ImageView>(R.id.img_expandable_up_down)?.run {
                // isSelected mirrors isExpanded so a selector drawable on the indicator can show
                // the open or closed state.
                isSelected = isExpanded
            }
        }
        return convertView!!
    }

    /**
     * Each announcement has one child row, and getChild returns the same object as getGroup.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return 1
    }

    /**
     * Returning true lets child clicks reach the list's child click handling.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return this.announcementList[groupPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getGroupCount(): Int {

        return announcementList.size
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        var convertView = convertView
        // The cast throws ClassCastException when context is not a FragmentActivity.
        annViewModel = ViewModelProviders.of(context as FragmentActivity).get(AnnouncementsViewModel::class.java)
        if (convertView == null) {
            val inflater = this.context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.row_expandable_child_view, null)
        }
        var item = this.announcementList[groupPosition]
        if (item.content != null) {
            convertView?.run {
                findViewById<TextView>(R.id.tv_child_Announcement)?.run {
                    text = item.content
                }
            }
        } else {
            convertView?.run {
                findViewById<TextView>(R.id.tv_child_Announcement)?.run {
                    text = "No data available!"
                }
            }
        }


        // isFavorite!! throws NullPointerException for items whose flag is null; the label text
        // and colour are both set to match the current state.
        if (item.isFavorite!!) {
            convertView?.run {
                findViewById<TextView>(R.id.txtFavAnnouncement)?.run {
                    text = "Added to favourite"
                }
            }
            convertView?.run {
                findViewById<TextView>(R.id.txtFavAnnouncement)?.run {
                    setTextColor(this@AnnouncementAdapter.context!!.resources.getColor(R.color.red))
                }
            }

        } else {
            convertView?.run {
                findViewById<TextView>(R.id.txtFavAnnouncement)?.run {
                    text = "Add to favourite"
                }
            }
            convertView?.run {
                findViewById<TextView>(R.id.txtFavAnnouncement)?.run {
                    setTextColor(this@AnnouncementAdapter.context!!.resources.getColor(android.R.color.black))
                }
            }
        }
        convertView?.run {
            findViewById<ImageView>(R.id.icon_fav_Announcement)?.run {
                isSelected = item.isFavorite!!
            }
        }

        //RelativeLayout on click listener
        convertView?.run {
            // A new listener is set on each bind and replaces the one from the group this recycled
            // view showed before, so a tap always acts on the current groupPosition.
            findViewById<RelativeLayout>(R.id.favLayoutAnnouncement)?.setOnClickListener(object :
                View.OnClickListener {


                override fun onClick(v: View?) {
                    // The item is read again at click time so the toggle uses the current flag,
                    // which earlier taps may have flipped.
                    var announcementItem = announcementList[groupPosition]
                    if (announcementItem.isFavorite!!) {
                        convertView?.run {
                            findViewById<ImageView>(R.id.icon_fav_Announcement)?.run {
                                isSelected = false
                            }
                        }
                        convertView?.run {
                            findViewById<TextView>(R.id.txtFavAnnouncement)?.run {
                                text = "Add to favourite"
                            }
                        }
                        convertView?.run {
                            findViewById<TextView>(R.id.txtFavAnnouncement)?.run {
                                setTextColor(this@AnnouncementAdapter.context!!.resources.getColor(android.R.color.black))
                            }
                        }
                        // The flag changes on the shared item before the listener runs, so the
                        // listener receives the already updated item, and later rebinds show the
                        // new state.
                        announcementItem.isFavorite = false
                        mAnnouncementItemclickListener?.onClickAnnouncementItem(groupPosition,announcementItem,"UnFavorite")

                    } else {
                        convertView?.run {
                            findViewById<ImageView>(R.id.icon_fav_Announcement)?.run {
                                isSelected = true
                            }
                        }
                        convertView?.run {
                            findViewById<TextView>(R.id.txtFavAnnouncement)?.run {
                                text = "Added to favourite"
                            }
                        }
                        convertView?.run {
                            findViewById<TextView>(R.id.txtFavAnnouncement)?.run {
                                setTextColor(this@AnnouncementAdapter.context!!.resources.getColor(R.color.red))
                            }
                        }
                        // Same order as the unfavourite branch: view, then flag, then listener
                        // with "Favorite".
                        announcementItem.isFavorite = true
                        mAnnouncementItemclickListener?.onClickAnnouncementItem(groupPosition,announcementItem,"Favorite")



                    }
                }
            }

            )
        }

        return convertView!!
    }

    /**
     * idx is the group position, changedItem is the already-updated item, and favItem is
     * "Favorite" or "UnFavorite".
     */
    interface AnnouncementItemClickListener {
        fun onClickAnnouncementItem(idx: Int, changedItem: AnnouncementX,favItem:String)
    }

}
