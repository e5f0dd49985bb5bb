/*
 * Shows students with their batch name and profile picture, and offers name and batch filters over
 * the list. The adapter keeps two lists. itemList is the caller's list and is what is shown.
 * searchResultList is a copy taken at construction. Each filter clears itemList, refills it from
 * that copy and then calls notifyDataSetChanged. Tapping a row opens StudentAttendanceActivity for
 * that student and batch.
 */
package com.solvivan.org.mm.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.StudentAttendanceActivity
import com.solvivan.org.mm.utils.getImage
import com.solvivan.org.mm.vos.StudentAttendance

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Only the secondary constructor sets itemList. Building with the no-argument one makes
 * getItemCount throw UninitializedPropertyAccessException.
 */
class AttendanceStudentListAdapter() : RecyclerView.Adapter<AttendanceStudentListAdapter.ViewHolder>() {

    /**
     * This is the same ArrayList the caller passed in, so clearing and refilling it here changes
     * the caller's list too.
     */
    private lateinit var itemList: ArrayList<StudentAttendance>

    /**
     * This snapshot is filled once in the constructor. Items added to the caller's list afterwards
     * are never restored by the filters.
     */
    private var searchResultList: ArrayList<StudentAttendance> = ArrayList()


    constructor(itemList: ArrayList<StudentAttendance>) : this() {
        this.itemList = itemList;
        searchResultList.addAll(itemList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_result_student_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (itemList.isEmpty()) 0 else itemList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val obj = itemList[position]
        holder.bind(obj)
    }

    /**
     * Keeps students whose batchName contains the text, ignoring case, so "a1" matches "BA1".
     * Empty text restores everyone. A null batchName throws through the !! operator.
     */
    fun spinnerBatchName(charText: String) {
        itemList.clear()
        if (charText.isEmpty()) {
            itemList.addAll(searchResultList)
        } else {
            for (s: StudentAttendance in searchResultList) {
                if (s.batchName!!.toLowerCase().contains(charText.toLowerCase())) {
                    itemList.add(s)
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Works like spinnerBatchName but matches on studentName, so "ann" matches "Joanne".
     */
    fun filter(charText: String) {
        itemList.clear()
        if (charText.isEmpty()) {
            itemList.addAll(searchResultList)
        } else {
            for (s: StudentAttendance in searchResultList) {
                if (s.studentName!!.toLowerCase().contains(charText.toLowerCase())) {
                    itemList.add(s)
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * This leaves the list as it is and finds a position to scroll to. It returns the index in
     * searchResultList of the first name starting with the text, ignoring case. No match returns
     * 0, and empty text restores the full list and returns 0. The index matches the on-screen
     * position only while itemList is unfiltered.
     */
    fun keywordFilter(charText: String): Int {
        var position = 0
        if (charText.isEmpty()) {
            itemList.clear()
            itemList.addAll(searchResultList)
            notifyDataSetChanged()
        } else {

            for (i in 0..searchResultList.size - 1) {
                if (searchResultList[i].studentName!!.toLowerCase().startsWith(charText.toLowerCase())) {
                    return i
                }
            }
        }

        return position
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(obj: StudentAttendance) {
            val context = itemView.context
            // A non-empty profileUrl loads with a 10% size thumbnail and circle crop. Otherwise
            // the "default_profile" image that getImage finds is shown.
            if (!obj.profileUrl.isNullOrEmpty()) {
                Glide.with(context).load(obj.profileUrl).thumbnail(0.1f).apply(RequestOptions.circleCropTransform())
                        .into(itemView.findViewById<CircleImageView>(R.id.imgStudentRowResultDetailAdmin))
            } else {
                Glide.with(context).load(getImage("default_profile", context)).into(itemView.findViewById<CircleImageView>(R.id.imgStudentRowResultDetailAdmin))
            }
            itemView.findViewById<TextView>(R.id.tvSutdentIDRowResultDetailAdmin).text = obj.studentName
            itemView.findViewById<TextView>(R.id.tvStudentId).text = obj.batchName

            itemView.setOnClickListener {
                val intent = Intent(context, StudentAttendanceActivity::class.java)
                // Both IDs are sent as strings, so the receiving activity must read them with
                // getStringExtra.
                intent.putExtra("BatchID", obj.batchID.toString())
                intent.putExtra("StudentID", obj.studentID.toString())
                context.startActivity(intent)
            }
        }
    }
}
