/*
 * Fills the timetable spinner from the course list given to TimetableActivity. Each non-empty
 * emission appends course names to the activity's courseNameList and binds them to the spinner.
 * Every emission, empty or null included, installs a selection listener that loads batch data for
 * the chosen course.
 */
package com.solvivan.org.mm.activities

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner
import androidx.lifecycle.Observer
import com.solvivan.org.mm.R
import com.solvivan.org.mm.utils.spinnerHeight
import com.solvivan.org.mm.vos.LecturerCourse

class CourseListObserver(private val activity: TimetableActivity) : Observer<List<LecturerCourse>> {
    override fun onChanged(courses: List<LecturerCourse>?) {
        if (!courses.isNullOrEmpty()) {
            // Names are appended to whatever courseNameList already holds; the list is not cleared
            // first.
            for (i in 0 until courses.size) {
                activity.courseNameList.add(courses[i].courseName)
            }
            // With five or more courses, the spinner goes through spinnerHeight before its adapter
            // is set.
            if (courses.size >= 5) {
                val spinner: AppCompatSpinner = activity.findViewById(R.id.spinnerCourseTimetableAssessor)
                spinnerHeight(spinner)
            }
            val spinner: AppCompatSpinner = activity.findViewById(R.id.spinnerCourseTimetableAssessor)
            spinner.adapter = ArrayAdapter(
                activity,
                R.layout.row_spinner_item_view,
                activity.courseNameList
            )
        }
        val spinner: AppCompatSpinner = activity.findViewById(R.id.spinnerCourseTimetableAssessor)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position indexes this emission's courses list, not courseNameList; if the
                // emission was null, the !! throws when an item is selected.
                activity.loadBatchData(courses!![position].courseID)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }
}
