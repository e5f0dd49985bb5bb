/*
 * Shows a week-by-week class timetable for the signed-in user, with seven day buttons running from
 * Sunday to Saturday and a role read from shared preferences. On creation it builds five seven-day
 * lists of "yyyy/MM/dd" strings: two weeks back, this week and two weeks ahead. customArrayList
 * points at the list on screen and click_count records which one, from -2 to 2. Tapping a day or
 * moving a week turns the chosen date into "yyyy-MM-dd" and calls that role's loader, which asks a
 * ViewModel for entries and observes its LiveData. Each delivery either fills the RecyclerView
 * with a role-specific adapter or, when the list is empty, shows the holiday view for that date.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.TimeTableForStudentAdapter
import com.solvivan.org.mm.adapters.TimetableForAssessorAdapter
import com.solvivan.org.mm.fragments.TimetableHolidayEventDialogFragment
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.utils.spinnerHeight
import com.solvivan.org.mm.viewmodels.AssessorDashboardViewModel
import com.solvivan.org.mm.viewmodels.BatchViewModel
import com.solvivan.org.mm.viewmodels.ParentViewModel
import com.solvivan.org.mm.viewmodels.TimetableViewModel
import com.solvivan.org.mm.vos.Batch
import com.solvivan.org.mm.vos.TimetableAssessor
import com.solvivan.org.mm.vos.TimetableStudentX
import kotlinx.android.synthetic.main.activity_timetable.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale

/**
 * Also acts as the click listener for the seven day views, so onClick dispatches on the clicked
 * view's id while the arrow and holiday buttons use their own anonymous listeners.
 */
class TimetableActivity : AppCompatActivity(), View.OnClickListener {


    /**
     * Read once in onCreate from the "PREFS" file, with the empty string as default. In onCreate,
     * "Students", "Parents" and "Lectures" each pick a loader. In the later day and week handlers,
     * any value other than the first two goes to the lecturer loader.
     */
    private  var userRole: String? = null

    /**
     * Obtained on each parent load; it is used only for the "Parents" role.
     */
    private lateinit var parentViewModel: ParentViewModel

    /**
     * Initialized only in onCreate's "Lectures" branch; because it is lateinit, reading it under
     * any other role throws.
     */
    lateinit var viewModel: AssessorDashboardViewModel
    /**
     * Assigned on the first call of loadBatchData.
     */
    lateinit var batchViewModel: BatchViewModel
    /**
     * Batches from the latest BatchViewModel delivery, in the same order as the spinner's names,
     * so a spinner position indexes straight into it.
     */
    var batchList =  emptyList<Batch>()
    /**
     * Batch sent with every lecturer load. It stays 0 until a spinner item is selected. A new
     * selection is used only by the next day or week load, because the spinner listener does not
     * reload anything.
     */
    private var batchId = 0

    private lateinit var timetableViewModel: TimetableViewModel

    private lateinit var studentTimetableAdapter: TimeTableForStudentAdapter

    /**
     * Refers to one of the five week lists below, not a copy of it. Index 0 is that week's Sunday
     * and index 6 its Saturday, so button dayN always reads index N-1.
     */
    private var customArrayList:ArrayList<String> = ArrayList()
    /**
     * The week containing today, Sunday to Saturday, filled by getFiveDaysData.
     */
    private var current:ArrayList<String> = ArrayList()
    /**
     * First week after current, starting the day after current[6].
     */
    private var futureOne:ArrayList<String> = ArrayList()
    /**
     * Second week ahead, starting the day after futureOne[6].
     */
    private var futureTwo:ArrayList<String> = ArrayList()
    /**
     * Week before current; getFiveDaysData reverses it into ascending order.
     */
    private var pastOne:ArrayList<String> = ArrayList()
    /**
     * Week before pastOne, also reversed into ascending order.
     */
    private var pastTwo:ArrayList<String> = ArrayList()

    /**
     * Latest student or parent delivery; it is only read inside the observer callback that assigns
     * it.
     */
    var studentTimetalbeList:List<TimetableStudentX> = ArrayList()
    /**
     * Assigned by the lecturer observer before that callback reads it.
     */
    lateinit var assTimetalbeList:List<TimetableAssessor>

    /**
     * Week offset on screen: 0 is current, -1 and -2 are pastOne and pastTwo, 1 and 2 are
     * futureOne and futureTwo. The arrow buttons hide themselves at -2 and 2, which keeps the
     * value in that range.
     */
    private var click_count = 0

    var courseNameList:ArrayList<String> = ArrayList()

    /**
     * Runs in a fixed order: build the week lists and day labels, read the role, select today's
     * button, make the first load for today, then attach the listeners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_timetable)

        // The toolbar becomes the action bar so the up arrow shows; its clicks arrive in
        // onOptionsItemSelected, and the empty title keeps the bar free of a label.
        setSupportActionBar(toolbar_TimeTableNew)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = ""

        // Without a connection the connection layout replaces the timetable layout, but everything
        // below still runs, including the first data request.
        if (!isNetworkConnected(this)){
            layout_Loading.setVisibility(View.GONE)
            layout_connection.setVisibility(View.VISIBLE)
        } else {
            layout_Loading.setVisibility(View.GONE)
            layout_timetable.setVisibility(View.VISIBLE)
        }

       // Must run before the next two lines. setDateToSevenDays indexes customArrayList 0 to 6 and
       // would throw on a list shorter than seven.
       getFiveDaysData()
       customArrayList = current
       setDateToSevenDays()
       // The header starts at today in getPrettyDateFormat's short form.
       tvTimeTable.text = getPrettyDateFormat(getToday())

        // The role is read only after the week lists are built, because nothing above depends on
        // it.
        userRole = this.getSharedPreferences("PREFS", Context.MODE_PRIVATE).getString(
            "userRole",
            ""
        )

        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7 and current starts on Sunday, so the
        // matching dayN shows today. On a Tuesday, 3 selects day3, which holds current[2].
        when (dayOfWeekChecker()){
            1 -> { day1.isSelected = true}
            2 -> { day2.isSelected = true}
            3 -> { day3.isSelected = true}
            4 -> { day4.isSelected = true}
            5 -> { day5.isSelected = true}
            6 -> { day6.isSelected = true}
            7 -> { day7.isSelected = true}
        }

        // All seven day buttons route to this activity's onClick.
        day1.setOnClickListener(this)
        day2.setOnClickListener(this)
        day3.setOnClickListener(this)
        day4.setOnClickListener(this)
        day5.setOnClickListener(this)
        day6.setOnClickListener(this)
        day7.setOnClickListener(this)

        // Splitting "yyyy/MM/dd" on "/" and joining the parts with "-" gives the "yyyy-MM-dd" form
        // every loader takes; "yyyy/01/05" becomes "yyyy-01-05".
        if (userRole.equals("Students")){
            loadStudentTimetableList(getToday().split("/")[0] + "-" + getToday().split("/")[1] + "-" + getToday().split("/")[2])
        } else if (userRole.equals("Parents")) {
            loadStuTimetableListForParent(getToday().split("/")[0] + "-" + getToday().split("/")[1] + "-" + getToday().split("/")[2])
        } else if (userRole.equals("Lectures")) {
            // Only lecturers see the course and batch filter.
            layoutFilterAssessor.setVisibility(View.VISIBLE)
            // The first lecturer load uses batchId 0 because no batch has been chosen yet.
            loadLecturerTimetableList(getToday().split("/")[0] + "-" + getToday().split("/")[1] + "-" + getToday().split("/")[2], batchId)
            // The course list is requested after the first timetable request; neither call waits
            // for the other.
            viewModel = ViewModelProviders.of(this).get(AssessorDashboardViewModel::class.java)
            viewModel.getLecturerCourseList()
            // Fills the course spinner; the course selected loads its batches.
            viewModel.LcourseList.observe(this, CourseListObserver(this))
        }

        // Records the chosen batch by position. This relies on batchList being in the spinner's
        // order, which loadBatchData keeps by building the names from it in sequence.
        spinnerBatchTimetableAssessor.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
                batchId = batchList[position].ID
            }
        }


        // Opens the holiday and event dialog for the date currently in the header.
        imgViewHolidayTimeTable.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                val ft:FragmentTransaction = supportFragmentManager.beginTransaction()
                // Removing any earlier "dialog" fragment in the same transaction leaves at most
                // one of these dialogs showing, and addToBackStack lets Back dismiss it.
                val prev:Fragment? = supportFragmentManager.findFragmentByTag("dialog")
                if (prev != null){
                    ft.remove(prev)
                }
                ft.addToBackStack(null)
                // Gets the header's display text, such as "5 Jan yyyy", not the "yyyy/MM/dd" form.
                val setDate = TimetableHolidayEventDialogFragment(tvTimeTable.text.toString())
                setDate.show(ft, "dialog")
            }
        })

        // Steps one week back. The reachable values after the decrement are -2, -1, 0 and 1,
        // because this button is hidden once -2 is reached.
        imgGoPreviousWeek.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                // Re-showing the forward arrow undoes the hiding done when offset 2 was reached.
                imgGoFutureWeek.setVisibility(View.VISIBLE)
                imgGoFutureWeek.isEnabled = true
                click_count --
                when(click_count){
                    -2 -> {
                        // Oldest week. day1, its Sunday, is selected and the back arrow is hidden
                        // so click_count cannot go below -2.
                        customArrayList = pastTwo
                        setDateToSevenDays()
                        bigTextSizeToDays("day1")
                        imgGoPreviousWeek.setVisibility(View.GONE)
                        imgGoPreviousWeek.isEnabled = false
                        day1.setSelected(true)
                        day2.setSelected(false)
                        day3.setSelected(false)
                        day4.setSelected(false)
                        day5.setSelected(false)
                        day6.setSelected(false)
                        day7.setSelected(false)

                        // For any week other than current, the header shows that week's Sunday,
                        // index 0.
                        tvTimeTable.text = getPrettyDateFormat(customArrayList[0])

                        // Same role dispatch as onClick, for the first date of the new week.
                        if (userRole.equals("Students")){
                            loadStudentTimetableList(customArrayList[0].split("/")[0] + "-" + customArrayList[0].split("/")[1] + "-" + customArrayList[0].split("/")[2])
                        } else if (userRole.equals("Parents")) {
                            loadStuTimetableListForParent(customArrayList[0].split("/")[0] + "-" + customArrayList[0].split("/")[1] + "-" + customArrayList[0].split("/")[2])
                        } else {
                            loadLecturerTimetableList(customArrayList[0].split("/")[0] + "-" + customArrayList[0].split("/")[1] + "-" + customArrayList[0].split("/")[2], batchId)
                        }

                    }
                    -1 -> {
                        // Stepping back from current into pastOne; it opens on Sunday like every
                        // non-current week.
                        customArrayList = pastOne
                        setDateToSevenDays()
                        bigTextSizeToDays("day1")

                        day1.setSelected(true)
                        day2.setSelected(false)
                        day3.setSelected(false)
                        day4.setSelected(false)
                        day5.setSelected(false)
                        day6.setSelected(false)
                        day7.setSelected(false)
                        tvTimeTable.text = getPrettyDateFormat(customArrayList[0])
                        if (userRole.equals("Students")){
                            loadStudentTimetableList(customArrayList[0].split("/")[0] + "-" + customArrayList[0].split("/")[1] + "-" + customArrayList[0].split("/")[2])
                        } else if (userRole.equals("Parents")) {
                            loadStuTimetableListForParent(customArrayList[0].split("/")[0] + "-" + customArrayList[0].split("/")[1] + "-" + customArrayList[0].split("/")[2])
                        } else {
                            loadLecturerTimetableList(customArrayList[0].split("/")[0] + "-" + customArrayList[0].split("/")[1] + "-" + customArrayList[0].split("/")[2], batchId)
                        }
                    }

                    0 -> {
                        // Returning to current from futureOne. The selection goes back to today's
                        // button instead of day1, and bigTextSizeToDays gets "day5" on a Thursday.
                        customArrayList = current
                        setDateToSevenDays()
                        bigTextSizeToDays("day${dayOfWeekChecker()}")
                        tvTimeTable.text = getPrettyDateFormat(getToday())

                        if (userRole.equals("Students")){
                            loadStudentTimetableList(getToday().split("/")[0] + "-" + getToday().split("/")[1] + "-" + getToday().split("/")[2])
                        } else if (userRole.equals("Parents")) {
                            loadStuTimetableListForParent(getToday().split("/")[0] + "-" + getToday().split("/")[1] + "-" + getToday().split("/")[2])
                        } else {
                            loadLecturerTimetableList(getToday().split("/")[0] + "-" + getToday().split("/")[1] + "-" + getToday().split("/")[2], batchId)
                        }
                        // All buttons are cleared first because futureOne had day1 selected; the
                        // when below then selects today's button.
                        day1.setSelected(false)
                        day2.setSelected(false)
                        day3.setSelected(false)
                        day4.setSelected(false)
                        day5.setSelected(false)
                        day6.setSelected(false)
                        day7.setSelected(false)

                        when (dayOfWeekChecker()){
                            1 -> { day1.isSelected = true}
                            2 -> { day2.isSelected = true}
                            3 -> { day3.isSelected = true}
                            4 -> { day4.isSelected = true}
                            5 -> { day5.isSelected = true}
                            6 -> { day6.isSelected = true}
                            7 -> { day7.isSelected = true}
                        }
                    }
                    // Stepping back from futureTwo to futureOne.
                    1 -> {
                        customArrayList = futureOne
                        setDateToSevenDays()
                        bigTextSizeToDays("day1")

                        day1.setSelected(true)
                        day2.setSelected(false)
                        day3.setSelected(false)
                        day4.setSelected(false)
                        day5.setSelected(false)
                        day6.setSelected(false)
                        day7.setSelected(false)
                        tvTimeTable.text = getPrettyDateFormat(customArrayList[0])
                        if (userRole.equals("Students")){
                            loadStudentTimetableList(customArrayList[0].split("/")[0] + "-" + customArrayList[0].split("/")[1] + "-" + customArrayList[0].split("/")[2])

                        } else if (userRole.equals("Parents")) {
                            loadStuTimetableListForParent(customArrayList[0].split("/")[0] + "-" + customArrayList[0].split("/")[1] + "-" + customArrayList[0].split("/")[2])
                        } else {
                            loadLecturerTimetableList(customArrayList[0].split("/")[0] + "-" + customArrayList[0].split("/")[1] + "-" + customArrayList[0].split("/")[2], batchId)
                        }
                    }
                }
            }
        })

        // Mirrors the back arrow: steps one week ahead, reaches offsets 2, 1, 0 and -1, and hides
        // itself at 2.
        imgGoFutureWeek.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                imgGoPreviousWeek.setVisibility(View.VISIBLE)
                imgGoPreviousWeek.isEnabled = true
                click_count++
                when(click_count){
                    2 -> {
                        // Last week ahead, reached from futureOne.
                        customArrayList = futureTwo
                        setDateToSevenDays()
                        bigTextSizeToDays("day1")

                        day1.setSelected(true)
                        day2.setSelected(false)
                        day3.setSelected(false)
                        day4.setSelected(false)
                        day5.setSelected(false)
                        day6.setSelected(false)
                        day7.setSelected(false)
                        tvTimeTable.text = getPrettyDateFormat(customArrayList[0])
                        if (userRole.equals("Students")){
                            loadStudentTimetableList(customArrayList[0].split("/")[0] + "-" + customArrayList[0].split("/")[1] + "-" + customArrayList[0].split("/")[2])
                        } else if (userRole.equals("Parents")) {
                            loadStuTimetableListForParent(customArrayList[0].split("/")[0] + "-" + customArrayList[0].split("/")[1] + "-" + customArrayList[0].split("/")[2])
                        } else {
                            loadLecturerTimetableList(customArrayList[0].split("/")[0] + "-" + customArrayList[0].split("/")[1] + "-" + customArrayList[0].split("/")[2], batchId)
                        }
                        // Hiding the forward arrow at 2 stops click_count from rising to a value
                        // with no week list.
                        imgGoFutureWeek.setVisibility(View.GONE)
                        imgGoFutureWeek.isEnabled = false
                    }
                    1 -> {
                        // Stepping forward from current into futureOne.
                        customArrayList = futureOne
                        setDateToSevenDays()
                        bigTextSizeToDays("day1")

                        day1.setSelected(true)
                        day2.setSelected(false)
                        day3.setSelected(false)
                        day4.setSelected(false)
                        day5.setSelected(false)
                        day6.setSelected(false)
                        day7.setSelected(false)
                        tvTimeTable.text = getPrettyDateFormat(customArrayList[0])
                        if (userRole.equals("Students")){
                            loadStudentTimetableList(customArrayList[0].split("/")[0] + "-" + customArrayList[0].split("/")[1] + "-" + customArrayList[0].split("/")[2])
                        } else if (userRole.equals("Parents")) {
                            loadStuTimetableListForParent(customArrayList[0].split("/")[0] + "-" + customArrayList[0].split("/")[1] + "-" + customArrayList[0].split("/")[2])
                        } else {
                            loadLecturerTimetableList(customArrayList[0].split("/")[0] + "-" + customArrayList[0].split("/")[1] + "-" + customArrayList[0].split("/")[2], batchId)
                        }
                    }

                    0 -> {
                        // Returning to current from pastOne. Buttons are cleared, the load for
                        // today starts, and then today's button is selected again.
                        customArrayList = current
                        setDateToSevenDays()
                        bigTextSizeToDays("day${dayOfWeekChecker()}")

                        tvTimeTable.text = getPrettyDateFormat(getToday())
                        day1.setSelected(false)
                        day2.setSelected(false)
                        day3.setSelected(false)
                        day4.setSelected(false)
                        day5.setSelected(false)
                        day6.setSelected(false)
                        day7.setSelected(false)

                        if (userRole.equals("Students")){
                            loadStudentTimetableList(getToday().split("/")[0] + "-" + getToday().split("/")[1] + "-" + getToday().split("/")[2])
                        } else if (userRole.equals("Parents")) {
                            loadStuTimetableListForParent(getToday().split("/")[0] + "-" + getToday().split("/")[1] + "-" + getToday().split("/")[2])
                        } else {
                            loadLecturerTimetableList(getToday().split("/")[0] + "-" + getToday().split("/")[1] + "-" + getToday().split("/")[2], batchId)
                        }

                        when (dayOfWeekChecker()){
                            1 -> { day1.isSelected = true}
                            2 -> { day2.isSelected = true}
                            3 -> { day3.isSelected = true}
                            4 -> { day4.isSelected = true}
                            5 -> { day5.isSelected = true}
                            6 -> { day6.isSelected = true}
                            7 -> { day7.isSelected = true}
                        }

                    }

                    -1 -> {
                        // Stepping forward from pastTwo to pastOne.
                        customArrayList = pastOne
                        setDateToSevenDays()
                        bigTextSizeToDays("day1")
                        day1.setSelected(true)
                        day2.setSelected(false)
                        day3.setSelected(false)
                        day4.setSelected(false)
                        day5.setSelected(false)
                        day6.setSelected(false)
                        day7.setSelected(false)
                        tvTimeTable.text = getPrettyDateFormat(customArrayList[0])
                        if (userRole.equals("Students")){
                            loadStudentTimetableList(customArrayList[0].split("/")[0] + "-" + customArrayList[0].split("/")[1] + "-" + customArrayList[0].split("/")[2])
                        } else if (userRole.equals("Parents")) {
                            loadStuTimetableListForParent(customArrayList[0].split("/")[0] + "-" + customArrayList[0].split("/")[1] + "-" + customArrayList[0].split("/")[2])
                        } else {
                            loadLecturerTimetableList(customArrayList[0].split("/")[0] + "-" + customArrayList[0].split("/")[1] + "-" + customArrayList[0].split("/")[2], batchId)
                        }
                    }
                }
            }
        })

    }

    /**
     * Asks BatchViewModel for the batches of courseID and registers an observer. On each delivery
     * the observer replaces batchList and rebuilds the batch spinner. A null delivery throws at
     * the !!.
     */
    fun loadBatchData(courseID: Int) {
        batchViewModel = ViewModelProviders.of(this).get(BatchViewModel::class.java)
        batchViewModel.getBatchesByCourseID(courseID)
        batchViewModel.batchList.observe(this, object : Observer<List<Batch>>{
            override fun onChanged(_batchList: List<Batch>?) {
                batchList = _batchList!!
                val batchNameList = ArrayList<String>()
                // Names are added in batchList order, so spinner position i names batchList[i].
                for (i in batchList.indices){
                    batchNameList.add(batchList[i].batchName)
                }

                // spinnerHeight is applied only when there are five or more names.
                if (batchNameList.size >= 5){
                    spinnerHeight(spinnerBatchTimetableAssessor)
                }

                // A new adapter on each delivery, using the row_spinner_item_view layout for each
                // name.
                val batchSpinnerAdapter = ArrayAdapter(this@TimetableActivity, R.layout.row_spinner_item_view, batchNameList)
                spinnerBatchTimetableAssessor.setAdapter(batchSpinnerAdapter)
            }
        })
    }


    /**
     * Returns Calendar.DAY_OF_WEEK for the current moment, Sunday 1 to Saturday 7, which is also
     * the number of today's day button.
     */
    private fun dayOfWeekChecker():Int{
        val ca1 = Calendar.getInstance()
        val dayOfweek = ca1.get(Calendar.DAY_OF_WEEK)

        when(dayOfweek){
            1 -> return 1
            2 -> return 2
            3 -> return 3
            4 -> return 4
            5 -> return 5
            6 -> return 6
            7 -> return 7
        }
        return 0
    }

    /**
     * Writes the day-of-month of each of the seven dates into day1..day7. The toInt then toString
     * step drops the leading zero, so "yyyy/MM/05" shows "5". customArrayList needs at least seven
     * entries.
     */
    private fun setDateToSevenDays(){
        day1.text = customArrayList[0].split("/")[2].trim().toInt().toString()
        day2.text = customArrayList[1].split("/")[2].trim().toInt().toString()
        day3.text = customArrayList[2].split("/")[2].trim().toInt().toString()
        day4.text = customArrayList[3].split("/")[2].trim().toInt().toString()
        day5.text = customArrayList[4].split("/")[2].trim().toInt().toString()
        day6.text = customArrayList[5].split("/")[2].trim().toInt().toString()
        day7.text = customArrayList[6].split("/")[2].trim().toInt().toString()
    }

    /**
     * Fills the five week lists by appending, so each list must be empty on entry. Every weekday
     * branch appends seven dates to current in order: the days before today as negative offsets
     * from today, then today, then one-day steps forward. On a Friday, offsets -5..-1 give Sunday
     * to Thursday, followed by today and Saturday.
     */
    private fun getFiveDaysData(){
        when(getDayOfMonth()){
            "Wednesday" -> {
                val todayDate = getToday()
                val fromThreeDays = -3
                // getYesterday with i = -3, -2, -1, each counted from today, gives Sunday, Monday
                // and Tuesday in ascending order.
                for (i in fromThreeDays..-1){
                    current.add(getYesterday(todayDate, i))
                }
                current.add(todayDate)

                val toThreeDays = 3
                // Each step starts from the previous date, so three steps end on Saturday.
                var futureDate:String = todayDate
                for (i in 1..toThreeDays){
                    futureDate = getTomorrow(futureDate)
                    current.add(futureDate)
                }
             }

            "Thursday" -> {
                // Thursday is index 4: four days back, today, and two days ahead.
                val todayDate = getToday()
                val fromThreeDays = -4
                for (i in fromThreeDays..-1){
                    current.add(getYesterday(todayDate, i))
                }
                current.add(todayDate)
                val toThreeDays = 2
                var futureDate:String = todayDate
                for (i in 1..toThreeDays){
                    futureDate = getTomorrow(futureDate)
                    current.add(futureDate)
                }
            }

            "Friday" -> {
                // Friday is index 5: five days back, today, and tomorrow as Saturday.
                val todayDate = getToday()
                val fromThreeDays = -5
                for (i in fromThreeDays..-1){
                    current.add(getYesterday(todayDate, i))
                }
                current.add(getToday())
                current.add(getTomorrow(todayDate))

            }

            "Saturday" -> {
                // Saturday is the last index: six days back, then today.
                val todayDate = getToday()
                val fromThreeDays = -6
                for (i in fromThreeDays..-1){
                    current.add(getYesterday(todayDate, i))
                }
                current.add(getToday())
            }

            "Sunday" -> {
                // Sunday is index 0, so only the six following days are added.
                val todayDate = getToday()
                current.add(todayDate)
                val toThreeDays = 6
                var futureDate:String = todayDate
                for (i in 1..toThreeDays){
                    futureDate = getTomorrow(futureDate)
                    current.add(futureDate)
                }

            }
            "Monday" -> {
                // Monday is index 1: one day back for Sunday, then five days ahead to Saturday.
                var futureDate:String = getToday()
                current.add(getYesterday(futureDate, -1))
                current.add(futureDate)
                val toThreeDays = 5

                for (i in 1..toThreeDays){
                    futureDate = getTomorrow(futureDate)
                    current.add(futureDate)
                }
            }

            "Tuesday" -> {
                // Tuesday is index 2: Sunday and Monday by offsets -2 and -1, then four days
                // ahead.
                var futureDate:String = getToday()
                current.add(getYesterday(futureDate, -2))
                current.add(getYesterday(futureDate, -1))
                current.add(futureDate)
                val toThreeDays = 4

                for (i in 1..toThreeDays){
                    futureDate = getTomorrow(futureDate)
                    current.add(futureDate)
                }
            }
        }

        // futureOne continues from current's Saturday, so it runs from the following Sunday to
        // Saturday.
        var futureDate:String = current[6]
        val toSevenDays = 7

        for (i in 1..toSevenDays){
            futureDate = getTomorrow(futureDate)
            futureOne.add(futureDate)
        }

        // futureTwo continues the same way from futureOne's Saturday.
        futureDate = futureOne[6]
        for (i in 1..toSevenDays){
            futureDate = getTomorrow(futureDate)
            futureTwo.add(futureDate)
        }

        // Past weeks are built backwards. pastOne[0] is the Saturday before current[0], and
        // pastOne[6] is the Sunday six days before that.
        futureDate = current[0]
        for (i in 1..toSevenDays){
            futureDate = getYesterday(futureDate, -1)
            pastOne.add(futureDate)
        }

        // pastTwo starts from pastOne[6], which is still the earliest pastOne date only because
        // both reversals come after these loops. Reversing earlier would start pastTwo from a
        // Saturday and make it overlap pastOne.
        futureDate = pastOne[6]
        for (i in 1..toSevenDays){
            futureDate = getYesterday(futureDate, -1)
            pastTwo.add(futureDate)
        }

        // Puts both past weeks in Sunday-to-Saturday order, so index N-1 matches dayN as it does
        // for the other lists.
        Collections.reverse(pastOne)
        Collections.reverse(pastTwo)

    }

    /**
     * Formats a "yyyy/MM/dd" date as "d Mon yyyy". The intermediate "dd/MMMM/yyyy" text such as
     * "05/January/yyyy" becomes "5 Jan yyyy". The month name is always English and is cut to its
     * first three characters.
     */
    private fun getPrettyDateFormat(date:String):String{
        // Locale.ENGLISH fixes the month names whatever the device language is. The shortest name,
        // "May", still has the three characters substring(0,3) cuts.
        val format1 = "dd/MMMM/yyyy"
        val dateFormat1 = SimpleDateFormat(format1, Locale.ENGLISH)
        val newFormat = dateFormat1.format(Date.parse(date))

        // Splitting the formatted text on "/" gives the day, the full month name and the year.
        val monthDate = newFormat.split("/")[1]
        val day = newFormat.split("/")[0]
        val dateInt = day.toInt()

        return  "${dateInt.toString()} ${ monthDate.substring(0,3) } ${newFormat.split("/")[2]}"
    }


    /**
     * Shifts a "yyyy/MM/dd" date by dayCount days, with dayCount added as given. getFiveDaysData
     * passes negative values, so -3 gives three days earlier. Calendar.add carries into the month
     * and year, so -1 from the first of a month gives the last day of the month before.
     */
    private fun getYesterday(currentDate:String, dayCount:Int):String{
        val format = "yyyy/MM/dd"
        // The pattern has no locale argument, so the device's default locale is used for both
        // parsing and formatting.
        val dateFormat = SimpleDateFormat(format)
        val date = dateFormat.parse(currentDate)
        val calendar = Calendar.getInstance()
        calendar.time = date!!
        calendar.add(Calendar.DAY_OF_YEAR, dayCount)

        val yesterday = dateFormat.format(calendar.time)
        return yesterday
    }

    /**
     * Same steps as getYesterday with a fixed +1 day. Calendar.add rolls over month and year ends,
     * so the last day of a year steps to the first of the next.
     */
    private fun getTomorrow(currentDate:String):String{
        val format = "yyyy/MM/dd"
        val dateFormat = SimpleDateFormat(format)
        val date = dateFormat.parse(currentDate)
        val calendar = Calendar.getInstance()
        calendar.time = date!!
        calendar.add(Calendar.DAY_OF_YEAR, 1)

        val tomorrow = dateFormat.format(calendar.time)
        return tomorrow
    }

    /**
     * Today's date in the device's time zone as "yyyy/MM/dd", the string form every week list and
     * header builds on.
     */
    private fun getToday():String{
        val date = Date()
        val format = "yyyy/MM/dd"
        val dateFormat = SimpleDateFormat(format)
        val todayDate = dateFormat.format(date)
        return todayDate
    }

    /**
     * Maps Calendar.DAY_OF_WEEK for the current moment to the English weekday name that picks
     * getFiveDaysData's branch.
     */
    private fun getDayOfMonth():String {
        return when(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)){
            1 -> "Sunday"
            2 -> "Monday"
            3 -> "Tuesday"
            4 -> "Wednesday"
            5 -> "Thursday"
            6 -> "Friday"
            7 -> "Saturday"
            else -> "Invalid Day"
        }
    }

    /**
     * Handles only the toolbar's up arrow, which onCreate enabled; it behaves like Back. Other
     * items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != android.R.id.home) {
            return super.onOptionsItemSelected(item)
        }
        onBackPressed()
        return true
    }

    /**
     * For button dayN, shows the loading indicator, enlarges and selects that button, puts
     * customArrayList[N-1] in the header, and loads that date for the role. The date comes from
     * whichever week customArrayList points at.
     */
    override fun onClick(v: View?) {
        // v may be null; i is then null and no branch matches.
        val i = v?.id
        when (i) {
            day1.id -> {
                // Hides the list and shows loadingTimetable until the loader's observer calls
                // onLoadingEnded.
                onResultLoading()
                bigTextSizeToDays("day1")
                daySelectedDefine(true, false, false, false, false, false, false)
                tvTimeTable.text = getPrettyDateFormat(customArrayList[0].trim())

                // Roles other than "Students" and "Parents" fall through to the lecturer loader
                // with the current batchId.
                if (userRole.equals("Students")){
                    loadStudentTimetableList(customArrayList[0].split("/")[0] + "-" + customArrayList[0].split("/")[1] + "-" + customArrayList[0].split("/")[2])
                } else if (userRole.equals("Parents")) {
                    loadStuTimetableListForParent(customArrayList[0].split("/")[0] + "-" + customArrayList[0].split("/")[1] + "-" + customArrayList[0].split("/")[2])
                } else {
                    loadLecturerTimetableList(customArrayList[0].split("/")[0] + "-" + customArrayList[0].split("/")[1] + "-" + customArrayList[0].split("/")[2], batchId)
                }
            }
            day2.id -> {
                onResultLoading()
                bigTextSizeToDays("day2")
                daySelectedDefine(false, true, false, false, false, false, false)
                tvTimeTable.text = getPrettyDateFormat(customArrayList[1].trim())
                if (userRole.equals("Students")){
                    loadStudentTimetableList(customArrayList[1].split("/")[0] + "-" + customArrayList[1].split("/")[1] + "-" + customArrayList[1].split("/")[2])
                } else if (userRole.equals("Parents")) {
                    loadStuTimetableListForParent(customArrayList[1].split("/")[0] + "-" + customArrayList[1].split("/")[1] + "-" + customArrayList[1].split("/")[2])
                } else {
                    loadLecturerTimetableList(customArrayList[1].split("/")[0] + "-" + customArrayList[1].split("/")[1] + "-" + customArrayList[1].split("/")[2], batchId)
                }
            }
            day3.id -> {
                onResultLoading()
                bigTextSizeToDays("day3")
                daySelectedDefine(false, false, true, false, false, false, false)
                tvTimeTable.text = getPrettyDateFormat(customArrayList[2].trim())
                if (userRole.equals("Students")){
                    loadStudentTimetableList(customArrayList[2].split("/")[0] + "-" + customArrayList[2].split("/")[1] + "-" + customArrayList[2].split("/")[2])
                } else if (userRole.equals("Parents")) {
                    loadStuTimetableListForParent(customArrayList[2].split("/")[0] + "-" + customArrayList[2].split("/")[1] + "-" + customArrayList[2].split("/")[2])
                } else {
                    loadLecturerTimetableList(customArrayList[2].split("/")[0] + "-" + customArrayList[2].split("/")[1] + "-" + customArrayList[2].split("/")[2], batchId)
                }
            }
            day4.id -> {
                onResultLoading()
                bigTextSizeToDays("day4")
                daySelectedDefine(false, false, false, true, false, false, false)
                tvTimeTable.text = getPrettyDateFormat(customArrayList[3].trim())
                if (userRole.equals("Students")){
                    loadStudentTimetableList(customArrayList[3].split("/")[0] + "-" + customArrayList[3].split("/")[1] + "-" + customArrayList[3].split("/")[2])
                } else if (userRole.equals("Parents")) {
                    loadStuTimetableListForParent(customArrayList[3].split("/")[0] + "-" + customArrayList[3].split("/")[1] + "-" + customArrayList[3].split("/")[2])
                } else {
                    loadLecturerTimetableList(customArrayList[3].split("/")[0] + "-" + customArrayList[3].split("/")[1] + "-" + customArrayList[3].split("/")[2], batchId)
                }
            }
            day5.id -> {
                onResultLoading()
                bigTextSizeToDays("day5")
                daySelectedDefine(false, false, false, false, true, false, false)
                tvTimeTable.text = getPrettyDateFormat(customArrayList[4].trim())
                if (userRole.equals("Students")){
                    loadStudentTimetableList(customArrayList[4].split("/")[0] + "-" + customArrayList[4].split("/")[1] + "-" + customArrayList[4].split("/")[2])
                } else if (userRole.equals("Parents")) {
                    loadStuTimetableListForParent(customArrayList[4].split("/")[0] + "-" + customArrayList[4].split("/")[1] + "-" + customArrayList[4].split("/")[2])
                } else {
                    loadLecturerTimetableList(customArrayList[4].split("/")[0] + "-" + customArrayList[4].split("/")[1] + "-" + customArrayList[4].split("/")[2], batchId)
                }
            }
            day6.id -> {
                onResultLoading()
                bigTextSizeToDays("day6")
                daySelectedDefine(false, false, false, false, false, true, false)
                tvTimeTable.text = getPrettyDateFormat(customArrayList[5].trim())
                if (userRole.equals("Students")){
                    loadStudentTimetableList(customArrayList[5].split("/")[0] + "-" + customArrayList[5].split("/")[1] + "-" + customArrayList[5].split("/")[2])
                } else if (userRole.equals("Parents")) {
                    loadStuTimetableListForParent(customArrayList[5].split("/")[0] + "-" + customArrayList[5].split("/")[1] + "-" + customArrayList[5].split("/")[2])
                } else {
                    loadLecturerTimetableList(customArrayList[5].split("/")[0] + "-" + customArrayList[5].split("/")[1] + "-" + customArrayList[5].split("/")[2], batchId)
                }
            }
            day7.id -> {
                onResultLoading()
                bigTextSizeToDays("day7")
                daySelectedDefine(false, false, false, false, false, false, true)
                tvTimeTable.text = getPrettyDateFormat(customArrayList[6].trim())
                if (userRole.equals("Students")){
                    loadStudentTimetableList(customArrayList[6].split("/")[0] + "-" + customArrayList[6].split("/")[1] + "-" + customArrayList[6].split("/")[2])
                } else if (userRole.equals("Parents")) {
                    loadStuTimetableListForParent(customArrayList[6].split("/")[0] + "-" + customArrayList[6].split("/")[1] + "-" + customArrayList[6].split("/")[2])
                } else {
                    loadLecturerTimetableList(customArrayList[6].split("/")[0] + "-" + customArrayList[6].split("/")[1] + "-" + customArrayList[6].split("/")[2], batchId)
                }
            }
        }
    }

    /**
     * Requests the student timetable for a "yyyy-MM-dd" date and observes
     * TimetableViewModel.stuTimetableList with this activity's lifecycle. ViewModelProviders
     * returns the same ViewModel instance for this activity on every call. A null delivery throws
     * at the !!.
     */
    private fun loadStudentTimetableList(dateTime:String){
        timetableViewModel = ViewModelProviders.of(this).get(TimetableViewModel::class.java)
        timetableViewModel.getStudentTimetableList(dateTime)
        timetableViewModel.stuTimetableList.observe(this, object : Observer<List<TimetableStudentX>>{
            override fun onChanged(timetableList: List<TimetableStudentX>?) {
                 studentTimetalbeList = timetableList!!
                // Ends the loading state before the empty check, which may hide the list again.
                onLoadingEnded()
                // An empty list means no classes that date. The dateTime is joined back into
                // "yyyy/MM/dd" for getPrettyDateFormat, and the holiday image and text replace the
                // list; "yyyy-01-05" ends up as "5 Jan yyyy".
                if (studentTimetalbeList.isEmpty()){
                    tvHolidayDate.text = getPrettyDateFormat(dateTime.split("-")[0] + "/" + dateTime.split("-")[1] + "/" + dateTime.split("-")[2])
                    tvHolidayDate.setVisibility(View.VISIBLE)
                    tvDayDescription.setVisibility(View.VISIBLE)
                    imgHoliday.setVisibility(View.VISIBLE)
                    rvTimeTable.setVisibility(View.GONE)
                } else {
                    tvHolidayDate.setVisibility(View.GONE)
                    tvDayDescription.setVisibility(View.GONE)
                    imgHoliday.setVisibility(View.GONE)
                    rvTimeTable.setVisibility(View.VISIBLE)
                    // Each non-empty delivery sets a fresh layout manager, a new adapter built
                    // with the list and date, and the recycler_layout_animation layout animation.
                    rvTimeTable.layoutManager = LinearLayoutManager(this@TimetableActivity)
                    studentTimetableAdapter = TimeTableForStudentAdapter(studentTimetalbeList, dateTime)
                    rvTimeTable.adapter = studentTimetableAdapter
                   val controller = AnimationUtils.loadLayoutAnimation(
                        this@TimetableActivity,
                        R.anim.recycler_layout_animation
                    )
                    rvTimeTable.setLayoutAnimation(controller)
                }
            }
        })
        // Cleared after the observer is registered. The callback assigns the field before it reads
        // it, so this reset does not change what the callback shows.
        studentTimetalbeList = ArrayList()
    }

    /**
     * Same flow as the student loader, but through ParentViewModel. It also sends the student and
     * batch ids stored in "PREFS" under "studentID" and "batchID", as strings. A missing id
     * defaults to 0 and is sent as "0".
     */
    private fun loadStuTimetableListForParent(dateTime:String){
        val stuID = this.getSharedPreferences("PREFS", Context.MODE_PRIVATE).getInt(
            "studentID",
            0
        )
        val batchID = this.getSharedPreferences("PREFS", Context.MODE_PRIVATE).getInt(
            "batchID",
            0
        )
        parentViewModel = ViewModelProviders.of(this).get(ParentViewModel::class.java)
        parentViewModel.getStudentTimetableListForParent(dateTime, stuID.toString(), batchID.toString())
        // Observes ParentViewModel.stuTimetableList; its empty and non-empty handling matches the
        // student loader.
        parentViewModel.stuTimetableList.observe(this, object : Observer<List<TimetableStudentX>>{
            override fun onChanged(timetableList: List<TimetableStudentX>?) {
                studentTimetalbeList = timetableList!!
                onLoadingEnded()
                if (studentTimetalbeList.isEmpty()){
                    tvHolidayDate.text = getPrettyDateFormat(dateTime.split("-")[0] + "/" + dateTime.split("-")[1] + "/" + dateTime.split("-")[2])
                    tvHolidayDate.setVisibility(View.VISIBLE)
                    tvDayDescription.setVisibility(View.VISIBLE)
                    imgHoliday.setVisibility(View.VISIBLE)
                    rvTimeTable.setVisibility(View.GONE)
                } else {
                    tvHolidayDate.setVisibility(View.GONE)
                    tvDayDescription.setVisibility(View.GONE)
                    imgHoliday.setVisibility(View.GONE)
                    rvTimeTable.setVisibility(View.VISIBLE)
                    rvTimeTable.layoutManager = LinearLayoutManager(this@TimetableActivity)
                    studentTimetableAdapter = TimeTableForStudentAdapter(studentTimetalbeList, dateTime)
                    rvTimeTable.adapter = studentTimetableAdapter
                    val controller = AnimationUtils.loadLayoutAnimation(
                        this@TimetableActivity,
                        R.anim.recycler_layout_animation
                    )
                    rvTimeTable.setLayoutAnimation(controller)

                }
            }
        })
        studentTimetalbeList = ArrayList()
    }

    /**
     * Loads a lecturer's entries for a "yyyy-MM-dd" date and a batch through
     * TimetableViewModel.assTimetableList, and shows them with TimetableForAssessorAdapter. An
     * empty list shows the holiday view instead. A null delivery throws at the !!.
     */
    private fun loadLecturerTimetableList(dateTime:String, batchID:Int){
        timetableViewModel = ViewModelProviders.of(this).get(TimetableViewModel::class.java)
        timetableViewModel.getAssessorTimetableList(dateTime, batchID)
        timetableViewModel.assTimetableList.observe(this, object : Observer<List<TimetableAssessor>>{
            override fun onChanged(timetableList: List<TimetableAssessor>?) {
                assTimetalbeList = timetableList!!
                onLoadingEnded()
                if (assTimetalbeList.isEmpty()){
                    tvHolidayDate.text = getPrettyDateFormat(dateTime.split("-")[0] + "/" + dateTime.split("-")[1] + "/" + dateTime.split("-")[2])
                    tvHolidayDate.setVisibility(View.VISIBLE)
                    tvDayDescription.setVisibility(View.VISIBLE)
                    imgHoliday.setVisibility(View.VISIBLE)
                    rvTimeTable.setVisibility(View.GONE)
                } else {
                    // Unlike the student branches, this branch does not set rvTimeTable's
                    // visibility; onLoadingEnded made it visible at the start of the callback.
                    tvHolidayDate.setVisibility(View.GONE)
                    tvDayDescription.setVisibility(View.GONE)
                    imgHoliday.setVisibility(View.GONE)
                    rvTimeTable.layoutManager = LinearLayoutManager(this@TimetableActivity)
                    val assessorTimetableAdapter = TimetableForAssessorAdapter(assTimetalbeList, dateTime)
                    rvTimeTable.adapter = assessorTimetableAdapter
                    val controller = AnimationUtils.loadLayoutAnimation(
                        this@TimetableActivity,
                        R.anim.recycler_layout_animation
                    )
                    rvTimeTable.setLayoutAnimation(controller)
                }
            }
        })
    }


    /**
     * Sets the selected state of all seven buttons in one call, so passing exactly one true leaves
     * exactly one button selected.
     */
    private fun daySelectedDefine(day1Bool: Boolean, day2Bool: Boolean, day3Bool: Boolean, day4Bool: Boolean, day5Bool: Boolean, day6Bool: Boolean, day7Bool: Boolean){
        day1.isSelected = day1Bool
        day2.isSelected = day2Bool
        day3.isSelected = day3Bool
        day4.isSelected = day4Bool
        day5.isSelected = day5Bool
        day6.isSelected = day6Bool
        day7.isSelected = day7Bool
    }

    /**
     * Gives the named button 16sp text and the other six 14sp. A name outside "day1".."day7"
     * changes nothing. Callers build the name from dayOfWeekChecker in some places, so Monday
     * gives "day2".
     */
    private fun bigTextSizeToDays(selectedDay: String){
        when(selectedDay){
            "day1" -> {
                day1.textSize = 16f
                day2.textSize = 14f
                day3.textSize = 14f
                day4.textSize = 14f
                day5.textSize = 14f
                day6.textSize = 14f
                day7.textSize = 14f
            }
            "day2" -> {
                day1.textSize = 14f
                day2.textSize = 16f
                day3.textSize = 14f
                day4.textSize = 14f
                day5.textSize = 14f
                day6.textSize = 14f
                day7.textSize = 14f
            }
            "day3" -> {
                day1.textSize = 14f
                day2.textSize = 14f
                day3.textSize = 16f
                day4.textSize = 14f
                day5.textSize = 14f
                day6.textSize = 14f
                day7.textSize = 14f
            }
            "day4" -> {
                day1.textSize = 14f
                day2.textSize = 14f
                day3.textSize = 14f
                day4.textSize = 16f
                day5.textSize = 14f
                day6.textSize = 14f
                day7.textSize = 14f
            }
            "day5" -> {
                day1.textSize = 14f
                day2.textSize = 14f
                day3.textSize = 14f
                day4.textSize = 14f
                day5.textSize = 16f
                day6.textSize = 14f
                day7.textSize = 14f
            }
            "day6" -> {
                day1.textSize = 14f
                day2.textSize = 14f
                day3.textSize = 14f
                day4.textSize = 14f
                day5.textSize = 14f
                day6.textSize = 16f
                day7.textSize = 14f
            }
            "day7" -> {
                day1.textSize = 14f
                day2.textSize = 14f
                day3.textSize = 14f
                day4.textSize = 14f
                day5.textSize = 14f
                day6.textSize = 14f
                day7.textSize = 16f
            }
        }
    }

    /**
     * Called only by the day buttons, before the load starts; each loader's observer reverses it
     * through onLoadingEnded.
     */
    private fun onResultLoading(){
        rvTimeTable.setVisibility(View.GONE)
        loadingTimetable.setVisibility(View.VISIBLE)
    }

    /**
     * Runs first in every loader callback, before that callback's empty check may hide the list
     * again.
     */
    private fun onLoadingEnded(){
        rvTimeTable.setVisibility(View.VISIBLE)
        loadingTimetable.setVisibility(View.GONE)
    }

    companion object{
        /**
         * Builds an explicit Intent for this screen with no extras, since everything the screen
         * needs comes from shared preferences and the clock.
         */
        fun getIntent(context: Context?):Intent {
            val intent = Intent(context, TimetableActivity::class.java)
            return intent
        }
    }
}
