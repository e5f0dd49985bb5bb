/*
 * Lists a module's folders and files in a RecyclerView and opens them on tap. For each row, bind
 * takes a FileInfo and picks an icon, a display name and a relative modified time. Tapping a
 * folder starts ModuleFileListActivity with its name, date and ID. Tapping a file starts
 * OpenFileActivity with its name.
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
import com.solvivan.org.mm.utils.getFileName
import com.solvivan.org.mm.vos.FileInfo
import java.text.SimpleDateFormat
import java.util.ArrayList

class ModuleListViewAdapter(private val fileList: ArrayList<FileInfo>) :
    RecyclerView.Adapter<ModuleListViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_downloadable_documents_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val obj = fileList[position]
        holder.bind(obj)
    }

    override fun getItemCount(): Int {
        return if (fileList.isNotEmpty()) {
            fileList.size
        } else
            0
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val context: Context = itemView.context
        /**
         * This value stays on the recycled holder, so bind must set it on every path; otherwise a
         * row could keep the icon of the file bound before it.
         */
        var fileIcon = 0

        fun bind(file: FileInfo) {
            val isFolder = file.isFolder
            if (isFolder == 1)
                fileIcon = R.drawable.ic_folder
            else {
                // Resource 0 makes setImageResource show no image, which is what happens for files
                // whose name is null, empty or has no dot.
                fileIcon = 0
                val name = file.name
                if (!name.isNullOrEmpty() && name.contains("."))
                    fileIcon = getFileIcon(name)
            }
            itemView.findViewById<ImageView>(R.id.imgViewFileLogo).setImageResource(fileIcon)
            itemView.findViewById<TextView>(R.id.tvFileName).text = if (isFolder == 1) file.name else getFileName(file.name)
            val modifiedD = file.modifiedDate
            if (!modifiedD.isNullOrEmpty()) {
                // The text must match this exact pattern, with a literal T and no zone or
                // fraction; any other text makes parse throw ParseException, and this method does
                // not catch it. The pattern uses the device's default locale and time zone.
                val simpleDF = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                val date = simpleDF.parse(modifiedD)!!

                val milliseconds = date.time
                val muteTimeTxt = TimeAgo(modifiedD, context)
                val minOrHrs = muteTimeTxt.timeAgo(milliseconds)
                itemView.findViewById<TextView>(R.id.tvFileModifyTime).text =
                    "Modified: $minOrHrs"
            } else {
                itemView.findViewById<TextView>(R.id.tvFileModifyTime).text = "Modified: -"
            }
            itemView.setOnClickListener {
                if (file.isFolder == 1) {
                    val intent = Intent(context, ModuleFileListActivity::class.java)
                    intent.putExtra("name", file.name)
                    intent.putExtra("time", file.modifiedDate)
                    intent.putExtra("id", file.ID)
                    context.startActivity(intent)
                } else {
                    val intent = Intent(context, OpenFileActivity::class.java)
                    intent.putExtra("name", file.name)
                    // Both extras carry file.name, so OpenFileActivity also receives the name
                    // under the path key.
                    intent.putExtra("path", file.name)
                    context.startActivity(intent)
                }
            }
        }


    }

}
