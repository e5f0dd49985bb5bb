/*
 * Shows resource files in a RecyclerView with an icon, a name and a relative modified time, opens
 * a file on tap, and filters rows by name. At construction, the passed list's current contents are
 * copied into searchResultList. filter then clears fileList, which is the caller's own list
 * object, and refills it from that snapshot. Binding and getItemCount read only fileList, so the
 * rows always show the current filtered set.
 */
package com.solvivan.org.mm.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.OpenFileActivity
import com.solvivan.org.mm.utils.TimeAgo
import com.solvivan.org.mm.utils.getFileIcon
import com.solvivan.org.mm.vos.ResourceFile
import java.text.SimpleDateFormat

class ResourceFileListViewAdapter(var fileList: ArrayList<ResourceFile>) :
    RecyclerView.Adapter<ResourceFileListViewAdapter.ViewHolder>() {

    /**
     * Full unfiltered set, filled once in init; files added to fileList later are missing here and
     * disappear on the next filter call.
     */
    private val searchResultList: ArrayList<ResourceFile> = ArrayList()

    init {
        searchResultList.addAll(fileList)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_downloadable_documents_item_view, parent, false)

        return ViewHolder(view)
    }


    override fun getItemCount(): Int {
        return fileList.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val file = fileList[position]
        holder.bind(file)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(file: ResourceFile) {

            /**
             * Extract and set file name and corresponding icon on list view
             */
            val fileName = file.name
            if (!fileName.isNullOrEmpty()) {
                var iconDrawableId = 0

                // Names without a dot keep icon id 0 and skip the lookup; for example, "README"
                // gets 0 while "notes.pdf" gets getFileIcon's result.
                if(fileName.contains(".")) {
                    iconDrawableId = getFileIcon(fileName)
                }

                itemView.findViewById<ImageView>(R.id.imgViewFileLogo)
                    .setImageResource(iconDrawableId)

                itemView.findViewById<TextView>(R.id.tvFileName).text = file.name
            } else {
                itemView.findViewById<ImageView>(R.id.imgViewFileLogo)
                    .setImageDrawable(null)
                itemView.findViewById<TextView>(R.id.tvFileName).text = ""
            }

            /**
             * File last modified time
             */
            val modifiedDate = file.ModifiedDate
            if (!modifiedDate.isNullOrEmpty()) {
                // Parsing uses the device's default time zone; input that does not match this
                // pattern makes parse throw, and nothing here catches it.
                val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                val d = dateFormat.parse(modifiedDate)
                val milliseconds = d!!.time

                // The raw string and the parsed milliseconds both go to TimeAgo, but only the
                // milliseconds are passed to timeAgo.
                val timeAgo = TimeAgo(modifiedDate, itemView.context)
                val fileModifyTimeAgo = timeAgo.timeAgo(milliseconds)
                itemView.findViewById<TextView>(R.id.tvFileModifyTime).text = fileModifyTimeAgo
            } else {
                // A null or empty date shows "-".
                itemView.findViewById<TextView>(R.id.tvFileModifyTime).text = "-"
            }

            val context = itemView.context

            /**
             * Open the file on click
             */
            itemView.setOnClickListener {
                // The listener is set again on every bind, so a recycled row opens the file it
                // currently shows.
                val openFile = Intent(context, OpenFileActivity::class.java)
                openFile.putExtra("name", file.name)
                openFile.putExtra("path", file.FilePath)
                context.startActivity(openFile)
            }
        }

    }

    fun filter(charText: String) {
        var _charText = charText

        // The list is cleared first, so the result is built only from the snapshot.
        fileList.clear()

        if (_charText.isEmpty()) {
            fileList.addAll(searchResultList)
        } else {
            for (file in searchResultList) {
                // Both sides are lowercased, which makes this a case-insensitive substring match;
                // for example, "rep" matches "Report.pdf".
                val fName = file.name!!.toLowerCase()

                if (fName.contains(_charText.toLowerCase())) {
                    fileList.add(file)
                }
            }
        }

        // A full refresh is used because any number of rows may have changed.
        notifyDataSetChanged()
    }

}
