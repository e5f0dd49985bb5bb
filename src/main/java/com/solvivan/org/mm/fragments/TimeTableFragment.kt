/*
 * Inflates the timetable layout, then in onViewCreated asks TimetableViewModel for today's entries
 * and observes its list. Each value that arrives switches the view between the list and the
 * no-class message. The date string is computed once, so the request and the adapter use the same
 * day even across midnight.
 */
package com.solvivan.org.mm.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.TimeTableForStudentAdapter
import com.solvivan.org.mm.viewmodels.TimetableViewModel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The daily schedule: the signed-in student's classes for today. A day with no classes shows a
 * message instead of the list.
 */
class TimeTableFragment : Fragment() {

    private lateinit var timetableViewModel: TimetableViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_time_table, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Today in the "yyyy-MM-dd" form that the timetable request and the adapter both use.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

        // ViewModelProviders.of(this) scopes the model to this fragment, so it survives
        // configuration changes. The request is still sent again each time the view is created.
        timetableViewModel = ViewModelProviders.of(this).get(TimetableViewModel::class.java)
        timetableViewModel.getStudentTimetableList(today)
        // With viewLifecycleOwner the observer gets values only while the view exists, so
        // requireView() inside it does not throw.
        timetableViewModel.stuTimetableList.observe(viewLifecycleOwner, Observer { timetableList ->
            val rvTimeTable = requireView().findViewById<RecyclerView>(R.id.rvDailyTimeTable)
            val tvNoClass = requireView().findViewById<TextView>(R.id.tvNoClassTimeTable)
            // A null value and an empty list both show the message.
            if (timetableList.isNullOrEmpty()) {
                rvTimeTable.visibility = View.GONE
                tvNoClass.visibility = View.VISIBLE
            } else {
                tvNoClass.visibility = View.GONE
                rvTimeTable.visibility = View.VISIBLE
                // Every non-empty update sets a new layout manager and adapter rather than
                // changing the existing adapter.
                rvTimeTable.layoutManager = LinearLayoutManager(context)
                rvTimeTable.adapter = TimeTableForStudentAdapter(timetableList, today)
            }
        })
    }
}
