/*
 * Displays search results for files and folders in a list, filtered by name. The constructor
 * copies the caller's list into a private snapshot. `filter` then rebuilds the caller's own list,
 * which is also the list being displayed, from that snapshot. Each row shows an icon, a name and a
 * relative modified time. Tapping a folder opens a folder listing; tapping a file opens the file
 * viewer.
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

import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.ModuleFileListActivity
import com.solvivan.org.mm.activities.OpenFileActivity
import com.solvivan.org.mm.utils.TimeAgo
import com.solvivan.org.mm.utils.getFileIcon
import com.solvivan.org.mm.vos.ResourceSuperAdmin

import java.text.SimpleDateFormat
import java.util.Locale

class SearchFileResultAdapter(
    private val fileList: ArrayList<ResourceSuperAdmin>
) : RecyclerView.Adapter<SearchFileResultAdapter.ViewHolder>() {
    /**
     * Holds every item as first passed in, so `filter` can always rebuild from the full set
     * however many times the list has been narrowed. The items themselves are shared with the
     * caller's list.
     */
    private val searchResultList: ArrayList<ResourceSuperAdmin> = ArrayList()

    init {
        this.searchResultList.addAll(fileList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_downloadable_documents_item_view, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows are read from `fileList`, the same `ArrayList` the caller passed, which `filter`
        // clears and refills in place.
        holder.bind(fileList[position])
    }

    override fun getItemCount(): Int {
        return if (fileList.isNotEmpty()) fileList.size else 0
    }


    /**
     * Example: with names "Notes.pdf" and "Lab1.docx", the text "NOTE" keeps only "Notes.pdf",
     * because both sides are lowercased before the substring test. Empty text restores every item.
     */
    fun filter(charText: String) {
        fileList.clear()
        if (charText.isEmpty()) {
            fileList.addAll(searchResultList)
        } else {
            for (rsa in searchResultList) {
                if (rsa.name.lowercase(Locale.getDefault()).contains(charText.lowercase(Locale.getDefault()))) {
                    fileList.add(rsa)
                }
            }
        }
        // Nothing tracks which rows changed, so the whole list is redrawn.
        notifyDataSetChanged()

    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val context: Context = itemView.context
        var fileIcon: Int = 0
        var fileName: String = ""
        fun bind(file: ResourceSuperAdmin) {
            // Only the value 1 marks a folder; any other value is shown as a file.
            if (file.isFolder == 1) {
                itemView.findViewById<TextView>(R.id.tvFileName)
                    .setTextColor(context.resources.getColor(R.color.simpleBlack))
                fileIcon = R.drawable.ic_folder
                // For example, a name of "Week1" with `FileCount` 3 shows as "Week1 (3)".
                fileName = file.name + " (" + file.FileCount + ")"
            } else {
                itemView.findViewById<TextView>(R.id.tvFileName)
                    .setTextColor(context.resources.getColor(R.color.greyTxt))
                if (!file.name.isNullOrEmpty()) {
                    fileIcon = getFileIcon(url = file.name)
                    fileName = file.name
                } else {
                    // `fileIcon` and `fileName` live on the reused holder, so they must be reset
                    // here or the previous row's icon and name would carry over.
                    fileIcon = 0
                    fileName = ""
                }
            }


            itemView.findViewById<ImageView>(R.id.imgViewFileLogo).setImageResource(fileIcon)
            itemView.findViewById<TextView>(R.id.tvFileName).text = fileName

            val modDate = file.modifiedDate
            if (!modDate.isNullOrEmpty()) {
                // The text is parsed as a timestamp with no zone, so it is read in the device's
                // default time zone. The resulting milliseconds go to `TimeAgo` together with the
                // raw string.
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                val d = sdf.parse(modDate)!!
                val milli = d.time
                val s = TimeAgo(modDate, context).timeAgo(milli)
                itemView.findViewById<TextView>(R.id.tvFileModifyTime).text = "Modified: $s"
            } else {
                itemView.findViewById<TextView>(R.id.tvFileModifyTime).text = "Modified: -"
            }


            // A new listener is set on every bind, so a reused row opens the item it currently
            // shows.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Folders pass `name`, `time` and `id`; files pass `name` and `path`.
                    if (file.isFolder == 1) {
                        val intent = Intent(context, ModuleFileListActivity::class.java)
                        intent.putExtra(
                            "name", file.name
                        )
                        intent.putExtra(
                            "time", file.modifiedDate
                        )
                        intent.putExtra(
                            "id", file.ID
                        )
                        context.startActivity(intent)
                    } else {
                        val intent = Intent(context, OpenFileActivity::class.java)
                        intent.putExtra(
                            "name", file.name
                        )
                        intent.putExtra(
                            "path", file.FilePath
                        )
                        context.startActivity(intent)
                    }


                }

            })
        }

    }
}
