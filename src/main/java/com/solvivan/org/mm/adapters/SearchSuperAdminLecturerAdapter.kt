/*
 * Shows lecturers with name, ID and photo, and offers two kinds of search. `filter` narrows the
 * displayed list to names that contain the text. `keywordFilter` finds a position by name prefix
 * without narrowing the list. A snapshot taken at construction is the source for both, while
 * `fileList`, a public mutable property, is changed in place. Tapping a row opens that lecturer's
 * timetable for the adapter's batch.
 */
package com.solvivan.org.mm.adapters

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.LecturerTimetableActivity
import com.solvivan.org.mm.vos.LecturerT

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Locale

class SearchSuperAdminLecturerAdapter(
    var fileList: MutableList<LecturerT>,
    var batchid: Int
) : RecyclerView.Adapter<SearchSuperAdminLecturerAdapter.ViewHolder>() {
    /**
     * The full lecturer set as passed in, used to restore or refilter.
     */
    private val searchResultList: ArrayList<LecturerT> = ArrayList()
    /**
     * Copied once at construction; assigning `batchid` later does not change what rows pass on
     * click.
     */
    private var batch: Int = batchid

    init {
        this.searchResultList.addAll(fileList)
        Log.e("hello", "Data are added! ${this.searchResultList.size}")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_result_student_item_view, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(fileList[position], batch)
    }

    override fun getItemCount(): Int {
        return if (fileList.isNotEmpty()) fileList.size else 0
    }

    /**
     * This matches case-insensitively on `fullName` as a substring. For example, "ng" keeps "Bob
     * Ng". Empty text restores everything.
     */
    fun filter(charText: String) {
        fileList.clear()
        if (charText.isEmpty()) {
            fileList.addAll(searchResultList)
        } else {
            for (st in searchResultList) {
                if (st.fullName.lowercase(Locale.getDefault()).contains(charText.lowercase(Locale.getDefault()))) {
                    fileList.add(st)
                }
            }
        }
        notifyDataSetChanged()
    }

    // Returns the index of the first lecturer whose name starts with charText, or 0 if none does.
    fun keywordFilter(charText: String): Int {
        // Empty text resets the displayed list and returns 0. Otherwise the displayed list is left
        // untouched and the full snapshot is scanned, so the index follows snapshot order.
        // Example: for the snapshot ["Alice Fox", "Bob Ng", "Bella Ray"], "b" gives 1.
        if (charText.isEmpty()) {
            fileList.clear()
            fileList.addAll(searchResultList)
            notifyDataSetChanged()
        } else {
            for ((i, st) in searchResultList.withIndex()) {
                if (st.fullName.lowercase(Locale.getDefault()).startsWith(charText.lowercase(Locale.getDefault()))) {
                    return i
                }
            }
        }
        return 0
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val context: Context = itemView.context
        fun bind(file: LecturerT, batchID: Int) {
            itemView.findViewById<TextView>(R.id.tvSutdentIDRowResultDetailAdmin).text =
                file.fullName
            itemView.findViewById<TextView>(R.id.tvStudentId).text =
                file.ID.toString()
            // A null or empty picture falls back to the `default_profile` drawable, looked up by
            // name.
            if (!file.profilePicture.isNullOrEmpty()) {
                Glide.with(context)
                    .load(file.profilePicture)

                    .into(itemView.findViewById<CircleImageView>(R.id.imgStudentRowResultDetailAdmin))


            } else {
                Glide.with(context)
                    .load(getImage(imageName = "default_profile"))

                    .into(itemView.findViewById<CircleImageView>(R.id.imgStudentRowResultDetailAdmin))
            }
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // The ID comes from the item bound to this row, sent with the batch value
                    // captured at bind time.
                    val lecturerID = file.ID
                    itemView.context.startActivity(
                        Intent(itemView.context, LecturerTimetableActivity::class.java)
                            .putExtra("batchid", batchID)
                            .putExtra("lecturerid", lecturerID)
                    )
                }
            })

        }

        /**
         * Resolves a drawable name to its resource ID in this app's package; `getIdentifier`
         * returns 0 when no such drawable exists.
         */
        private fun getImage(imageName: String): Int {
            return context.resources.getIdentifier(imageName, "drawable", context.packageName)
        }
    }
}
