/*
 * Shows a fixed agenda of five time slots in a vertical list. Each Attendance row pairs a color
 * string, the same subject text, an icon resource and a slot label. AgendaViewAdapter renders the
 * rows in list order, and nothing is loaded from elsewhere.
 */
package com.solvivan.org.mm.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.AgendaViewAdapter
import com.solvivan.org.mm.vos.Attendance

class TimeTableAgendaViewFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_time_table_agenda_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Colors are read as strings, the form the Attendance rows take as their first argument.
        val colorRed = resources.getString(R.color.red)
        val colorBlue = resources.getString(R.color.blue)
        val ic_absentImg = R.drawable.ic_absence
        val ic_presentImg = R.drawable.ic_pass_blue
        val text = "Esport"
        val text1 = "9-10 AM"
        val text2 = "10-11 AM"
        val text3 = "11-12 AM"
        val text4 = "1-2:30 PM"
        val text5 = "2:30-4 PM"
        val blankImage = R.drawable.blank_img
        // List order is display order: red with the absence icon, blue with the present icon, blue
        // with a blank image, then two white rows with blank images for the PM slots.
        val attendances: ArrayList<Attendance> =
            arrayListOf(
                Attendance(colorRed, text, ic_absentImg, text1),
                Attendance(colorBlue, text, ic_presentImg, text2),
                Attendance(colorBlue, text, blankImage, text3),
                Attendance(resources.getString(R.color.white), text, blankImage, text4),
                Attendance(resources.getString(R.color.white), text, blankImage, text5),
            )

        val agendaViewAdapter = AgendaViewAdapter(attendances)
        // LinearLayoutManager defaults to vertical, so rows stack top to bottom in the order
        // above.
        requireView().findViewById<RecyclerView>(R.id.rv_agendaView_TimeTable).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_agendaView_TimeTable).adapter =
            agendaViewAdapter

    }

}
