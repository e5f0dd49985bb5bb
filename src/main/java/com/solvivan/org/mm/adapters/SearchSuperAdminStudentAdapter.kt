/*
 * Shows a list of students in a RecyclerView and narrows it by name. The constructor keeps a copy
 * of the starting list in searchResultList. Each call to filter rebuilds the shown fileList from
 * that copy, so an earlier filter never loses rows for a later one. When given text, keywordFilter
 * leaves the list alone and only reports where the first matching name sits in the copy.
 */
package com.solvivan.org.mm.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.Student

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Locale

class SearchSuperAdminStudentAdapter(var fileList: ArrayList<Student>) :
    RecyclerView.Adapter<SearchSuperAdminStudentAdapter.ViewHolder>() {

    /**
     * Unchanging copy of the list as first passed in; filter and keywordFilter read from it but
     * never write to it.
     */
    private val searchResultList=ArrayList<Student>()

    init {
        this.searchResultList.addAll(fileList)
        Log.e("hello","Data are added! "+ this.searchResultList.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_result_student_item_view, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(fileList[position])
    }

    override fun getItemCount(): Int {
        return if (fileList.isNotEmpty()) fileList.size else 0
    }

    /**
     * Clears and refills the same list object passed to the constructor, so the caller's list
     * changes too. Matching is a case-insensitive substring test in the default locale: with names
     * Anna, Bob and Dan, "AN" keeps Anna and Dan.
     */
    fun filter(charText: String) {
        fileList.clear()
        if (charText.isEmpty()) {
            fileList.addAll(searchResultList)
        } else {
            for (file in searchResultList) {
                if (file.studentName.lowercase(Locale.getDefault()).contains(charText.lowercase(Locale.getDefault()))) {
                    fileList.add(file)
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Returns the index in the starting copy, not in the shown list, of the first name that begins
     * with the text, ignoring case; with Anna, Bob and Dan, "b" gives 1. No match or empty text
     * gives 0, and empty text also restores the full list.
     */
    fun keywordFilter(charText: String):Int{
        var index=0
        if (charText.isEmpty()) {
            fileList.clear()
            fileList.addAll(searchResultList)
            notifyDataSetChanged()
        } else {
            val lastindex=searchResultList.size-1
            searchResultList.forEachIndexed{position,todo->
                if(todo.studentName.lowercase(Locale.getDefault()).startsWith(charText.lowercase(Locale.getDefault()))){
                    index=position
                    return index
                }
                if (position==lastindex){
                    return index
                }
            }
        }


        return index
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val context: Context = itemView.context

        fun bind(file: Student) {
           itemView.findViewById<TextView>(R.id.tvSutdentIDRowResultDetailAdmin).apply {
                text=file.studentName
            }
            itemView.findViewById<TextView>(R.id.tvStudentId).apply {
                text=file.studentid
            }
            Glide.with(context)
                .load(file.url)
                .into(itemView.findViewById<CircleImageView>(R.id.imgStudentRowResultDetailAdmin))



            itemView.setOnClickListener {

            }
        }
    }
}
