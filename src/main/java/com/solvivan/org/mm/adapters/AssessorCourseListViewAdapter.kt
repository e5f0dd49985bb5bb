/*
 * Lists courses as rows for an assessor, showing each course name and a divider that only the
 * first row displays. Tapping a row opens MainActivity and finishes the current activity. It also
 * saves that course's ID and name to the "PREFS" shared preferences, where other screens can read
 * the chosen course.
 */
package com.solvivan.org.mm.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.MainActivity
import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.LecturerCourse

class AssessorCourseListViewAdapter(private val courseList: List<LecturerCourse>) : RecyclerView.Adapter<AssessorCourseListViewAdapter.ViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.row_course_item_view_for_assessor, parent, false)
    return ViewHolder(view)
  }

  /**
   * Both branches return courseList.size, so an empty list gives 0 either way.
   */
  override fun getItemCount(): Int {
    val size: Int
    if (courseList.size == 0) {
      size = 0
    } else {
      size = courseList.size
    }
    return size
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    holder.bind(courseList[position])
    // A recycled holder may have shown row 0 before, so the else branch has to hide the divider
    // again.
    if (position == 0) {
      val view = holder.itemView.findViewById<View>(R.id.topLine)
      view.visibility = View.VISIBLE
    } else {
      holder.itemView.findViewById<View>(R.id.topLine).visibility = View.GONE
    }
  }

  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(c: LecturerCourse) {
      val context = itemView.context
      val tvCourse = itemView.findViewById<TextView>(R.id.tvCourseNameRowAssessor)
      tvCourse.text = c.courseName
      // Casting context to Activity requires the row to sit in an Activity; any other context
      // throws ClassCastException on tap.
      itemView.setOnClickListener {
        val intent = Intent(context, MainActivity::class.java)
        context.startActivity(intent)
        (context as Activity).finish()
        // apply() writes in the background, so the saved course ID and name are not on disk at the
        // moment this returns.
        val editor = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit()
        editor.putInt("AssCourseID", c.courseID)
        editor.putString("courseNameForAssessor", c.courseName)
        editor.apply()
      }
    }
  }
}
