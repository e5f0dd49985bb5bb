/*
 * Lists files and folders as clickable rows, each with an icon, a name and a relative modified
 * time. Rows come from ListAdapter's submitList and are diffed by FileDiffCallback, which matches
 * items by ID and compares contents with ==. Each bound holder passes its FileInfo to the
 * clickListener given to the constructor. Folders get a fixed icon and their stored name, while
 * files use getFileIcon and getFileName.
 */
package com.solvivan.org.mm.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.utils.TimeAgo
import com.solvivan.org.mm.utils.getFileIcon
import com.solvivan.org.mm.utils.getFileName
import com.solvivan.org.mm.vos.FileInfo
import java.text.SimpleDateFormat

class FileListAdapter(
    private val clickListener: (item: FileInfo) -> Unit
    ) :
    ListAdapter<FileInfo, FileListAdapter.ViewHolder>(FileDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_downloadable_documents_item_view, parent, false)
        return ViewHolder(view)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item,clickListener)
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bind(material: FileInfo, clickListener: (item: FileInfo) -> Unit) {
            itemView.setOnClickListener { clickListener(material) }

            // Only the value 1 marks a folder; 0 or any other value is shown as a file.
            if (material.isFolder == 1) {
                itemView.findViewById<ImageView>(R.id.imgViewFileLogo).setImageResource(R.drawable.ic_folder)
            } else {
                itemView.findViewById<ImageView>(R.id.imgViewFileLogo).setImageResource(getFileIcon(material.name))
            }
            // Folder names appear as stored, while file names are passed through getFileName
            // first.
            itemView.findViewById<TextView>(R.id.tvFileName).text = if (material.isFolder == 1) material.name else getFileName(material.name)

            // A null or empty modifiedDate shows "-". Setting it here also stops a recycled row
            // from keeping the text of the item it showed before.
            if(!material.modifiedDate.isNullOrEmpty()){
                // The pattern has no zone or fraction of a second, so the text is read in the
                // device's default time zone; text that does not fit the pattern makes parse throw
                // ParseException, which is not caught here.
                val d = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(material.modifiedDate!!)
                val milliseconds = d!!.time

                // TimeAgo gets both the raw date string and the parsed epoch milliseconds.
                val timeAgo = TimeAgo(material.modifiedDate!!, itemView.context).timeAgo(milliseconds)
               itemView.findViewById<TextView>(R.id.tvFileModifyTime).text = "Modified : $timeAgo"
            }else
                itemView.findViewById<TextView>(R.id.tvFileModifyTime).text ="-"

        }
    }

    class FileDiffCallback : DiffUtil.ItemCallback<FileInfo>() {
        override fun areItemsTheSame(oldItem: FileInfo, newItem: FileInfo): Boolean {
            // Because rows match on ID, a file that keeps its ID but changes other fields is shown
            // as an update, not as a removal and an insert.
            return oldItem.ID == newItem.ID
        }

        override fun areContentsTheSame(oldItem: FileInfo, newItem: FileInfo): Boolean {
            return oldItem == newItem
        }
    }
}
