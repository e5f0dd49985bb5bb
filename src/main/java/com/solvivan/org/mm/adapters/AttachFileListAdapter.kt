/*
 * Lists file attachments by name and gives each row an icon chosen from the file's extension.
 * Tapping a row starts OpenFileActivity with the file's name and path as "name" and "path" extras.
 * Each bind sets the name, the click target and the icon again, so a recycled row never keeps data
 * from the file it showed before.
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
import com.solvivan.org.mm.vos.File

class AttachFileListAdapter(val attachFileList: List<File>)
  : RecyclerView.Adapter<AttachFileListAdapter.MyViewHolder>() {
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.attach_file_item_list, parent, false)
    return AttachFileListAdapter.MyViewHolder(view)
  }

  override fun getItemCount(): Int {
    return attachFileList.size
  }

  override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
    holder.bind(attachFileList[position])
  }

  class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(file: File) {
      val item = itemView.findViewById<TextView>(R.id.tvAttachFile)
      item.text = file.fileName
      // The listener captures this file, so a rebound holder opens the file it now shows.
      itemView.setOnClickListener {
        val intent = Intent(itemView.context, OpenFileActivity::class.java)
        intent.putExtra("name", file.fileName)
        intent.putExtra("path", file.filePath)
        itemView.context.startActivity(intent)
      }

      // Pick the icon by the file extension
      val fileList = file.fileName.split(".")
      // The last piece after splitting on "." is the extension, so "notes.v2.pdf" gives "pdf". A
      // name with no dot yields the whole name, such as "readme", and falls to else. Matching is
      // case-sensitive, so "Report.PDF" also gets the default icon.
      when(fileList[fileList.size - 1]) {
        "doc", "docx" -> {
          itemView.findViewById<ImageView>(R.id.imgAttachFile).setImageResource(R.drawable.ic_world)
        }
        "pdf" -> {
          itemView.findViewById<ImageView>(R.id.imgAttachFile).setImageResource(R.drawable.ic_pdf)
        }
        "ppt", "pptx" -> {
          itemView.findViewById<ImageView>(R.id.imgAttachFile).setImageResource(R.drawable.ic_ppt)
        }
        "xls", "xlsx" -> {
          itemView.findViewById<ImageView>(R.id.imgAttachFile).setImageResource(R.drawable.ic_excel)
        }
        else -> {
          // Unknown extensions get the layout's default file icon.
          itemView.findViewById<ImageView>(R.id.imgAttachFile).setImageResource(R.drawable.ic_submission_black)
          return
        }
      }
    }
  }
}
