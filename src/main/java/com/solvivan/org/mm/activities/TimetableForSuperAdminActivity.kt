/*
 * Shows a week-by-week lecturer timetable for a chosen course batch, and lets the user step up to
 * two weeks back or forward and pick a single day. On creation it builds five seven-day lists of
 * "yyyy/MM/dd" strings: the Sunday-to-Saturday week holding today, plus two weeks on each side.
 * customArrayList points at the list on screen, and click_count tracks its offset from -2 to 2. A
 * course spinner feeds a batch spinner through CourseViewModel and BatchViewModel, and choosing a
 * batch sets batchId. That choice, like every arrow or day click, calls loadAllLecturerList with a
 * "yyyy-MM-dd" date. The header tvTimeTableAdmin holds the selected date in the short "d Mon yyyy"
 * form, which getNormalDate parses back, so the two formats must stay in step.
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
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.TimetableForAdminAdapter
import com.solvivan.org.mm.fragments.TimetableHolidayEventDialogFragment
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.utils.observeAnswer
import com.solvivan.org.mm.utils.spinnerHeight
import com.solvivan.org.mm.viewmodels.BatchViewModel
import com.solvivan.org.mm.viewmodels.CourseViewModel
import com.solvivan.org.mm.viewmodels.LecturerViewModel
import com.solvivan.org.mm.vos.Batch
import com.solvivan.org.mm.vos.Course
import com.solvivan.org.mm.vos.LecturerAll

import kotlinx.android.synthetic.main.activity_timetalbe_for_super_admin.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Implements View.OnClickListener so the seven day cells share the single onClick handler below.
 */
class TimetableForSuperAdminActivity : AppCompatActivity(), View.OnClickListener {


    /**
     * Week offset from the current week: negative is past and positive is future. The arrow
     * handlers keep it within -2..2 by hiding and disabling the arrow that would leave that range.
     */
    private var click_count: Int = 0
    /**
     * The seven dates now shown. It is assigned one of the five week lists by reference, not as a
     * copy. Day cell N reads index N-1.
     */
    private var customArrayList  = arrayListOf<String>()
    /**
     * The Sunday-to-Saturday week containing today, filled by getFiveDaysData.
     */
    private var current          = arrayListOf<String>()
    /**
     * futureOne holds the seven days after current, and futureTwo the seven after those, both in
     * ascending order.
     */
    private var futureOne        = arrayListOf<String>()
    private var futureTwo        = arrayListOf<String>()
    /**
     * pastOne holds the seven days before current, and pastTwo the seven before those. Both end in
     * ascending order after the reversals at the end of getFiveDaysData.
     */
    private var pastOne          = arrayListOf<String>()
    private var pastTwo          = arrayListOf<String>()
    /**
     * Batch sent with every timetable request. It stays 0 until a batch spinner item is selected,
     * so arrow and day clicks before then request batch 0.
     */
    private var batchId          = 0
    /**
     * Latest result from LecturerViewModel, replaced on each emission.
     */
    var allList : List<LecturerAll>     = arrayListOf()
    private lateinit var lecturerViewModel: LecturerViewModel
    private lateinit var batchViewModel: BatchViewModel
    private lateinit var courseViewModel: CourseViewModel
    /**
     * Spinner positions index courseList and batchList directly, so each spinner adapter must be
     * built from the matching list in the same order.
     */
    var courseList :List<Course> = emptyList()
    var batchList :List<Batch> = emptyList()
    /**
     * Course names in courseList order, used as the course spinner's items.
     */
    var courseNameList = arrayListOf<String>()
    companion object{
        // Builds the explicit Intent that starts this screen; no extras are added.
        fun getIntent(context: Context) : Intent{
            return Intent(context, TimetableForSuperAdminActivity::class.java)
        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_timetalbe_for_super_admin)
        setSupportActionBar(toolbar_TimetableAdmin)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = ""

        // This only switches which layout is visible. The date setup, listeners and data requests
        // below still run when offline.
        if (!isNetworkConnected(this)){
            this.layout_Loading.visibility = View.GONE
            this.layout_connection.visibility = View.VISIBLE
        }else{
            this.layout_Loading.visibility = View.GONE
            this.layout_TimetableAdmin.visibility = View.VISIBLE
        }

        // Must run before customArrayList is assigned and setDateToSevenDays runs, because that
        // reads indices 0..6 of the chosen week.
        getFiveDaysData()
        customArrayList = current
        setDateToSevenDays()
        // The header starts on today. getNormalDate later reads this text back when a batch is
        // picked.
        tvTimeTableAdmin.text = getPrettyDateFormat(getToday())
        // dayOfWeekChecker returns 1..7 with Sunday first. That equals today's index in current
        // plus one, so it marks today's cell.
        when(dayOfWeekChecker()){
            1 -> day1.isSelected = true
            2 -> day2.isSelected = true
            3 -> day3.isSelected = true
            4 -> day4.isSelected = true
            5 -> day5.isSelected = true
            6 -> day6.isSelected = true
            7 -> day7.isSelected = true
        }
        // Steps back one week. The case taken depends on the new click_count. Each case swaps the
        // week list, relabels the cells, selects a cell, sets the header and reloads for that
        // date.
        goPastImage.setOnClickListener{
            goFutureImage.visibility = View.VISIBLE
            goFutureImage.isEnabled = true
            click_count -= 1

            when(click_count){
                1 -> {
                    customArrayList = futureOne
                    setDateToSevenDays()
                    bigTextSizeToDays("day1")
                    day1.isSelected = true
                    day2.isSelected = false
                    day3.isSelected = false
                    day4.isSelected = false
                    day5.isSelected = false
                    day6.isSelected = false
                    day7.isSelected = false
                    tvTimeTableAdmin.text = getPrettyDateFormat(customArrayList[0])
                    // Splits "yyyy/MM/dd" on slashes and rejoins with dashes, giving the
                    // "yyyy-MM-dd" form that loadAllLecturerList sends.
                    loadAllLecturerList(batchId,customArrayList[0].split("/")[0]+"-"+customArrayList[0].split("/")[1]+"-"+customArrayList[0].split("/")[2])

                }

                // Back on the current week, today's cell is selected instead of the first. All
                // cells are cleared before the when sets today's.
                0 -> {
                    customArrayList = current
                    setDateToSevenDays()
                    bigTextSizeToDays("day${dayOfWeekChecker()}")
                    tvTimeTableAdmin.text = getPrettyDateFormat(getToday())
                    loadAllLecturerList(batchId,getToday().split("/")[0]+"-"+getToday().split("/")[1]+"-"+getToday().split("/")[2])
                    day1.isSelected = false
                    day2.isSelected = false
                    day3.isSelected = false
                    day4.isSelected = false
                    day5.isSelected = false
                    day6.isSelected = false
                    day7.isSelected = false
                    when(dayOfWeekChecker()){
                        1 -> day1.isSelected = true
                        2 -> day2.isSelected = true
                        3 -> day3.isSelected = true
                        4 -> day4.isSelected = true
                        5 -> day5.isSelected = true
                        6 -> day6.isSelected = true
                        7 -> day7.isSelected = true
                    }

                }

                -1 -> {
                    // Entering the first past week selects its Sunday, the first cell, and shows
                    // that date in the header.
                    customArrayList = pastOne
                    setDateToSevenDays()
                    day1.isSelected = true
                    day2.isSelected = false
                    day3.isSelected = false
                    day4.isSelected = false
                    day5.isSelected = false
                    day6.isSelected = false
                    day7.isSelected = false
                    tvTimeTableAdmin.text = getPrettyDateFormat(customArrayList[0])
                    loadAllLecturerList(batchId,customArrayList[0].split("/")[0]+"-"+customArrayList[0].split("/")[1]+"-"+customArrayList[0].split("/")[2])

                    bigTextSizeToDays("day1")
                }
                 -2 ->{
                     // This is the oldest allowed week. The back arrow is hidden and disabled so
                     // click_count cannot go below -2, and a toast tells the user.
                     customArrayList = pastTwo
                     setDateToSevenDays()
                     bigTextSizeToDays("day1")
                     goPastImage.visibility = View.INVISIBLE
                     goPastImage.isEnabled = false
                     day1.isSelected = true
                     day2.isSelected = false
                     day3.isSelected = false
                     day4.isSelected = false
                     day5.isSelected = false
                     day6.isSelected = false
                     day7.isSelected = false
                     tvTimeTableAdmin.text = getPrettyDateFormat(customArrayList[0])
                     loadAllLecturerList(batchId,customArrayList[0].split("/")[0]+"-"+customArrayList[0].split("/")[1]+"-"+customArrayList[0].split("/")[2])
                     Toast.makeText(applicationContext, "We can't show more than two weeks!", Toast.LENGTH_SHORT).show()

                 }
            }

        }

        // Mirrors the back handler. Its -1 case is reached when returning from -2, and its 1 case
        // when moving forward from 0.
        goFutureImage.setOnClickListener {
            goPastImage.visibility = View.VISIBLE
            goPastImage.isEnabled = true
            click_count += 1
            when(click_count){
                1 -> {
                    customArrayList = futureOne
                    setDateToSevenDays()
                    bigTextSizeToDays("day1")
                    day1.isSelected = true
                    day2.isSelected = false
                    day3.isSelected = false
                    day4.isSelected = false
                    day5.isSelected = false
                    day6.isSelected = false
                    day7.isSelected = false
                    tvTimeTableAdmin.text = getPrettyDateFormat(customArrayList[0])
                    loadAllLecturerList(batchId,customArrayList[0].split("/")[0]+"-"+customArrayList[0].split("/")[1]+"-"+customArrayList[0].split("/")[2])

                }

                0 -> {
                    customArrayList = current
                    setDateToSevenDays()
                    tvTimeTableAdmin.text = getPrettyDateFormat(getToday())
                    bigTextSizeToDays("day${dayOfWeekChecker()}")
                    day1.isSelected = false
                    day2.isSelected = false
                    day3.isSelected = false
                    day4.isSelected = false
                    day5.isSelected = false
                    day6.isSelected = false
                    day7.isSelected = false
                    loadAllLecturerList(batchId,getToday().split("/")[0]+"-"+getToday().split("/")[1]+"-"+getToday().split("/")[2])
                    when(dayOfWeekChecker()){
                        1 -> day1.isSelected = true
                        2 -> day2.isSelected = true
                        3 -> day3.isSelected = true
                        4 -> day4.isSelected = true
                        5 -> day5.isSelected = true
                        6 -> day6.isSelected = true
                        7 -> day7.isSelected = true
                    }

                }

                -1 -> {
                    customArrayList = pastOne
                    setDateToSevenDays()
                    day1.isSelected = true
                    day2.isSelected = false
                    day3.isSelected = false
                    day4.isSelected = false
                    day5.isSelected = false
                    day6.isSelected = false
                    day7.isSelected = false
                    tvTimeTableAdmin.text = getPrettyDateFormat(customArrayList[0])
                    loadAllLecturerList(batchId,customArrayList[0].split("/")[0]+"-"+customArrayList[0].split("/")[1]+"-"+customArrayList[0].split("/")[2])

                    bigTextSizeToDays("day1")
                }
                // The furthest allowed week. The forward arrow is hidden and disabled below,
                // capping click_count at 2.
                2 -> {
                    customArrayList = futureTwo
                    setDateToSevenDays()
                    bigTextSizeToDays("day1")
                    day1.isSelected = true
                    day2.isSelected = false
                    day3.isSelected = false
                    day4.isSelected = false
                    day5.isSelected = false
                    day6.isSelected = false
                    day7.isSelected = false
                    tvTimeTableAdmin.text = getPrettyDateFormat(customArrayList[0])
                    loadAllLecturerList(batchId,customArrayList[0].split("/")[0]+"-"+customArrayList[0].split("/")[1]+"-"+customArrayList[0].split("/")[2])
                    goFutureImage.visibility = View.INVISIBLE
                    goFutureImage.isEnabled = false
                    Toast.makeText(applicationContext, "We can't show more than two weeks!", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // The course list arrives through LiveData, and each emission rebuilds the course spinner
        // adapter from courseNameList.
        courseViewModel = ViewModelProviders.of(this).get(CourseViewModel::class.java)
        courseViewModel.getAllCourse()
        courseViewModel.courseList.observe(this, Observer {
            courseList = it
            for (i in courseList.indices){
                courseNameList.add(courseList[i].courseName)
            }
            spinnerCourseTimetableAdmin.adapter = ArrayAdapter(this, R.layout.row_spinner_item_view, courseNameList)
        })

        spinnerCourseTimetableAdmin.spinnerHeight()
        spinnerBatchTimetableAdmin.spinnerHeight()
        spinnerCourseTimetableAdmin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parentView: AdapterView<*>?     , selectedItemView: View?, position: Int, id: Long) {
                // The position maps straight into courseList because the spinner's names were
                // added in courseList order.
                loadBatchData(courseList[position].ID)
            }
            override fun onNothingSelected(parentView: AdapterView<*>?) {

            }
        }

        spinnerBatchTimetableAdmin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parentView: AdapterView<*>?     , selectedItemView: View?, position: Int, id: Long) {

                // Stores the batch so later arrow and day clicks reuse it. It then loads the date
                // shown in the header, converted back to "yyyy-MM-dd" by getNormalDate.
                batchId = batchList[position].ID
                loadAllLecturerList(batchId, getNormalDate())
            }
            override fun onNothingSelected(parentView: AdapterView<*>?) {

            }
        }



        // Opens the holiday/event dialog for the header date. Any fragment already tagged "dialog"
        // is removed in the same transaction, and the transaction is added to the back stack
        // before show commits it.
        imgViewHolidayTimeTableAdmin.setOnClickListener {
            val ft = supportFragmentManager.beginTransaction()
            val prev = supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)
            // Passes the short "d Mon yyyy" header text, not the dashed request form.
            val dateText = tvTimeTableAdmin.text.toString()
            val dialogFragment = TimetableHolidayEventDialogFragment(dateText)
            dialogFragment.show(ft, "dialog")

        }

        // All seven cells route to onClick through the listener interface this activity
        // implements.
        day1.setOnClickListener(this)
        day2.setOnClickListener(this)
        day3.setOnClickListener(this)
        day4.setOnClickListener(this)
        day5.setOnClickListener(this)
        day6.setOnClickListener(this)
        day7.setOnClickListener(this)

    }


    /**
     * Day cell N uses customArrayList[N-1] of whichever week is shown. Each branch shows the
     * loading view, enlarges and selects that cell, sets the header and requests that date. The
     * loading view stays until the observer in loadAllLecturerList calls onLoadingEnded.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            day1.id ->{
                onResultLoading()
                bigTextSizeToDays("day1")
                daySelectedDefine(true,false,false,false,false,false,false)
                // The trimmed string feeds only the header; the request date on the next line is
                // built from the raw entry.
                tvTimeTableAdmin.text = getPrettyDateFormat(customArrayList[0].trim())
                loadAllLecturerList(batchId,customArrayList[0].split("/")[0]+"-"+customArrayList[0].split("/")[1]+"-"+customArrayList[0].split("/")[2])
            }
            day2.id ->{
                onResultLoading()
                bigTextSizeToDays("day2")
                daySelectedDefine(false,true,false,false,false,false,false)
                tvTimeTableAdmin.text = getPrettyDateFormat(customArrayList[1].trim())
                loadAllLecturerList(batchId,customArrayList[1].split("/")[0]+"-"+customArrayList[1].split("/")[1]+"-"+customArrayList[1].split("/")[2])
            }
            day3.id ->{
                onResultLoading()
                bigTextSizeToDays("day3")
                daySelectedDefine(false,false,true,false,false,false,false)
                tvTimeTableAdmin.text = getPrettyDateFormat(customArrayList[2].trim())
                loadAllLecturerList(batchId,customArrayList[2].split("/")[0]+"-"+customArrayList[2].split("/")[1]+"-"+customArrayList[2].split("/")[2])
            }
            day4.id ->{
                onResultLoading()
                bigTextSizeToDays("day4")
                daySelectedDefine(false,false,false,true,false,false,false)
                tvTimeTableAdmin.text = getPrettyDateFormat(customArrayList[3].trim())
                loadAllLecturerList(batchId,customArrayList[3].split("/")[0]+"-"+customArrayList[3].split("/")[1]+"-"+customArrayList[3].split("/")[2])

            }
            day5.id ->{
                onResultLoading()
                bigTextSizeToDays("day5")
                daySelectedDefine(false,false,false,false,true,false,false)
                tvTimeTableAdmin.text = getPrettyDateFormat(customArrayList[4].trim())
                loadAllLecturerList(batchId,customArrayList[4].split("/")[0]+"-"+customArrayList[4].split("/")[1]+"-"+customArrayList[4].split("/")[2])
            }
            day6.id ->{
                onResultLoading()
                bigTextSizeToDays("day6")
                daySelectedDefine(false,false,false,false,false,true,false)
                tvTimeTableAdmin.text = getPrettyDateFormat(customArrayList[5].trim())
                loadAllLecturerList(batchId,customArrayList[5].split("/")[0]+"-"+customArrayList[5].split("/")[1]+"-"+customArrayList[5].split("/")[2])
            }
            day7.id ->{
                onResultLoading()
                bigTextSizeToDays("day7")
                daySelectedDefine(false,false,false,false,false,false,true)
                tvTimeTableAdmin.text = getPrettyDateFormat(customArrayList[6].trim())
                loadAllLecturerList(batchId,customArrayList[6].split("/")[0]+"-"+customArrayList[6].split("/")[1]+"-"+customArrayList[6].split("/")[2])

            }
        }
    }

    /**
     * Fetches the batches of one course and rebuilds the batch spinner from them.
     * ViewModelProviders returns the same BatchViewModel instance for this activity on each call.
     */
    private fun loadBatchData(courseId: Int){
        batchViewModel = ViewModelProviders.of(this).get(BatchViewModel::class.java)
        batchViewModel.getBatchesByCourseID(courseId)
        batchViewModel.batchList.observeAnswer(this, Observer {
            batchList = it
            val batchNameList = arrayListOf<String>()
            for (i in batchList.indices){
                batchNameList.add(batchList[i].batchName)
            }

            // batchList and batchNameList share order, so a batch spinner position indexes
            // batchList directly.
            spinnerBatchTimetableAdmin.adapter = ArrayAdapter(this, R.layout.row_spinner_item_view, batchNameList)

        })
    }

    /**
     * Maps today's Calendar.DAY_OF_WEEK to 1 for Sunday through 7 for Saturday. 0 is only the
     * fallback branch.
     */
    private fun dayOfWeekChecker(): Int {
        val calendar = Calendar.getInstance()
        return when(calendar.get(Calendar.DAY_OF_WEEK)){
            Calendar.SUNDAY -> {
                1
            }
            Calendar.MONDAY -> {
                2
            }
            Calendar.TUESDAY -> {
                3
            }
            Calendar.WEDNESDAY -> {
                4
            }
            Calendar.THURSDAY -> {
                5
            }
            Calendar.FRIDAY -> {
                6
            }
            Calendar.SATURDAY -> {
                7
            }
            else -> 0
        }
    }

    /**
     * Sets each cell's selected state from the matching flag, in cell order day1 to day7.
     */
    private fun daySelectedDefine(day1s: Boolean,day2s: Boolean,day3s: Boolean,day4s: Boolean,day5s: Boolean,day6s: Boolean, day7s: Boolean){
        day1.isSelected = day1s
        day2.isSelected = day2s
        day3.isSelected = day3s
        day4.isSelected = day4s
        day5.isSelected = day5s
        day6.isSelected = day6s
        day7.isSelected = day7s
    }

    /**
     * Today as "yyyy/MM/dd", the format every week list uses. The formatter uses the default
     * locale and time zone.
     */
    private fun getToday(): String{
        val date = SimpleDateFormat("yyyy/MM/dd")
                .format(Date())
        return date
    }

    /**
     * Shifts the date by day days; negative values move back, so -1 gives the previous day and -5
     * five days earlier. Calendar.add on DAY_OF_YEAR rolls across month and year ends.
     */
    private fun getYesterday(currentDate: String,day: Int): String {
        val date = SimpleDateFormat("yyyy/MM/dd").parse(currentDate)
        val calendar = Calendar.getInstance()
        calendar.time = date!!
        calendar.add(Calendar.DAY_OF_YEAR, day)
        return SimpleDateFormat("yyyy/MM/dd").format(calendar.time)

    }

    /**
     * The same parse, shift and format round trip as getYesterday, with a fixed step of +1.
     */
    private fun getTomorrow(currentDate: String): String{
        val date = SimpleDateFormat("yyyy/MM/dd").parse(currentDate)
        val calendar = Calendar.getInstance()
        calendar.time = date!!
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        return SimpleDateFormat("yyyy/MM/dd").format(calendar.time)
    }

    /**
     * Returns today's weekday as an English name. getFiveDaysData switches on these exact strings,
     * so changing a spelling breaks that match.
     */
    private fun getDayOfMonth(): String{
        val calendar = Calendar.getInstance()
        return when(calendar.get(Calendar.DAY_OF_WEEK)){
            Calendar.SUNDAY -> {
                "Sunday"
            }
            Calendar.MONDAY -> {
                "Monday"
            }
            Calendar.TUESDAY -> {
                "Tuesday"
            }
            Calendar.WEDNESDAY -> {
                "Wednesday"
            }
            Calendar.THURSDAY -> {
                "Thursday"
            }
            Calendar.FRIDAY -> {
                "Friday"
            }
            Calendar.SATURDAY -> {
                "Saturday"
            }
            else -> {
                // DAY_OF_WEEK is always in range, so this will never happen
                "Invalid Day"
            }
        }

    }

    /**
     * Builds current as the Sunday-to-Saturday week containing today, then the two weeks after and
     * the two before it. Each weekday branch puts today at its weekday index. On a Wednesday, for
     * example, it adds days -3..-1, then today, then three following days, so index 0 is Sunday
     * and index 3 is today.
     */
    private fun getFiveDaysData(){
        when(getDayOfMonth()){
            "Friday" -> {
                val today = getToday()
                current.add(getYesterday(today, -5))
                current.add(getYesterday(today, -4))
                current.add(getYesterday(today, -3))
                current.add(getYesterday(today, -2))
                current.add(getYesterday(today, -1))
                current.add(getToday())
                current.add(getTomorrow(today))
            }
            "Saturday" -> {
                val today = getToday()
                current.add(getYesterday(today, -6))
                current.add(getYesterday(today, -5))
                current.add(getYesterday(today, -4))
                current.add(getYesterday(today, -3))
                current.add(getYesterday(today, -2))
                current.add(getYesterday(today, -1))
                current.add(getToday())
            }
            "Sunday" -> {
                var today = getToday()
                current.add(today)
                for (i in 1 ..6){
                    today = getTomorrow(today)
                    current.add(today)
                }

            }
            "Monday" -> {
                var today = getToday()
                current.add(getYesterday(today, -1))
                current.add(today)
                for (i in 1 ..5){
                    today = getTomorrow(today)
                    current.add(today)
                }
            }

            "Wednesday" -> {
                var today = getToday()
                current.add(getYesterday(today, -3))
                current.add(getYesterday(today, -2))
                current.add(getYesterday(today, -1))
                current.add(today)
                for (i in 1 ..3){
                    today = getTomorrow(today)
                    current.add(today)
                }
            }
            "Tuesday" -> {
                var today = getToday()
                current.add(getYesterday(today, -2))
                current.add(getYesterday(today, -1))
                current.add(today)
                for (i in 1 ..4){
                    today = getTomorrow(today)
                    current.add(today)
                }
            }
            "Thursday" -> {
                var today = getToday()
                current.add(getYesterday(today, -4))
                current.add(getYesterday(today, -3))
                current.add(getYesterday(today, -2))
                current.add(getYesterday(today, -1))
                current.add(today)
                for (i in 1 ..2){
                    today = getTomorrow(today)
                    current.add(today)
                }
            }
        }
        // current[6] is always Saturday, so futureOne starts on the next Sunday. futureTwo then
        // continues from futureOne[6].
        var tomorrow = current[6]
        for (i in 1 .. 7){
            tomorrow = getTomorrow(tomorrow)
            futureOne.add(tomorrow)
        }

        var tomorrow2 = futureOne[6]
        for (i in 1 .. 7){
            tomorrow2 = getTomorrow(tomorrow2)
            futureTwo.add(tomorrow2)
        }

        // Walks backwards from Sunday current[0], so pastOne fills newest first. Index 0 is the
        // Saturday before, and index 6 the Sunday a week earlier.
        var yesterday = current[0]
        for (i in 1 .. 7){
            yesterday = getYesterday(yesterday, -1)
            pastOne.add(yesterday)
        }

        // pastOne[6] is read before the reversal below, so it is still the earliest day and
        // pastTwo continues backwards from it.
        var yesterday2 = pastOne[6]
        for (i in 1 .. 7){
            yesterday2 = getYesterday(yesterday2, -1)
            pastTwo.add(yesterday2)
        }
        // Reversing last puts both past weeks in ascending Sunday-to-Saturday order, matching the
        // cells. Moving the reversal earlier would change pastTwo's starting point.
        pastOne.reverse()
        pastTwo.reverse()
    }

    /**
     * Labels each cell with the day-of-month of the shown week. toInt drops the leading zero, so
     * "05" shows as 5. customArrayList must hold at least seven entries.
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
     * Turns "2024/03/05" into "5 Mar 2024". The month name is always English, and only
     * the first three letters are kept.
     */
    private fun getPrettyDateFormat(date: String): String {
        // Date.parse reads the slash-separated string, and the result is re-formatted with full
        // English month names. The three pieces are then split back out, which yields exactly the
        // abbreviations getCurrentMonthNumber accepts.
        val newDateInString: String = SimpleDateFormat("dd/MMMM/yyyy", Locale.ENGLISH).format(Date.parse(date))
        return newDateInString.split("/")[0].toInt().toString() +" "+ newDateInString.split("/")[1].substring(0,3) + " " +newDateInString.split("/")[2]
    }

    /**
     * Reverses getPrettyDateFormat on the header text: "5 Mar yyyy" becomes "5/Mar/yyyy", the day
     * is padded to "05", and the result is "yyyy-03-05". A month name that getCurrentMonthNumber
     * doesn't know yields "00".
     */
    private fun getNormalDate(): String{
        val dateTime = tvTimeTableAdmin.text.toString().replace(" ", "/")
        var date = dateTime.split("/")[0]
        if (date.length == 1){
            date = "0$date"
        }
        val formatDate = dateTime.split("/")[2]+"-"+getCurrentMonthNumber(dateTime.split("/")[1])+"-"+date
        return formatDate
    }


    /**
     * Requests the timetable for one batch and a "yyyy-MM-dd" date. It then shows either the
     * lecturer list or, when the result is empty, the holiday view. ViewModelProviders returns the
     * same LecturerViewModel instance for this activity on every call.
     */
    private fun loadAllLecturerList(batchID: Int, dateTime: String) {
        lecturerViewModel = ViewModelProviders.of(this).get(LecturerViewModel::class.java)
        lecturerViewModel.getAllLecturerTimetableList(batchID, dateTime)
        lecturerViewModel.allLecturerList.observe(this, Observer {
            allList = it
            onLoadingEnded()
            if (allList.isEmpty()){
                // Converts the dashed request date back to slashes so getPrettyDateFormat can read
                // it for the holiday caption.
                tvHolidayDate.text = getPrettyDateFormat(dateTime.split("-")[0]+"/"+dateTime.split("-")[1]+"/"+dateTime.split("-")[2])
                tvHolidayDate.visibility              = View.VISIBLE
                tvDayDescription.visibility           = View.VISIBLE
                imgHoliday.visibility            = View.VISIBLE
                rvTimeTableAdmin.visibility           = View.GONE
            }else{
                tvHolidayDate.visibility              = View.INVISIBLE
                tvDayDescription.visibility           = View.INVISIBLE
                imgHoliday.visibility            = View.INVISIBLE
                rvTimeTableAdmin.visibility           = View.VISIBLE
                // A new adapter and layout manager are created for every non-empty result. The
                // adapter also receives the request date.
                val adapter = TimetableForAdminAdapter(allList, dateTime)
                val layoutManager = LinearLayoutManager(this)
                rvTimeTableAdmin.layoutManager = layoutManager
                val animation = AnimationUtils.loadLayoutAnimation(applicationContext, R.anim.recycler_layout_animation)
                rvTimeTableAdmin.layoutAnimation = animation
                rvTimeTableAdmin.adapter = adapter
            }

        })
    }

    /**
     * Enlarges the chosen cell to 16 and resets the other six to 14. A name outside "day1".."day7"
     * returns early and leaves all sizes unchanged.
     */
    private fun bigTextSizeToDays(day: String){
        val daysName = arrayOf(R.id.day1, R.id.day2,R.id.day3,R.id.day4,R.id.day5,R.id.day6,R.id.day7)
        val index = when(day){
            "day1" -> 0
            "day2" -> 1
            "day3" -> 2
            "day4" -> 3
            "day5" -> 4
            "day6" -> 5
            "day7" -> 6
            else -> -1
        }
        if (index < 0) return

        for (i in daysName.indices){
            findViewById<TextView>(daysName[i]).textSize = if (i == index) 16F else 14F
        }
    }


    /**
     * The input must match the three-letter English abbreviations from getPrettyDateFormat
     * exactly, case included.
     */
    private fun getCurrentMonthNumber(month: String): String {
        return when(month){
            "Jan" -> "01"
            "Feb" -> "02"
            "Mar" -> "03"
            "Apr" -> "04"
            "May" -> "05"
            "Jun" -> "06"
            "Jul" -> "07"
            "Aug" -> "08"
            "Sep" -> "09"
            "Oct" -> "10"
            "Nov" -> "11"
            "Dec" -> "12"
            else -> "00"
        }
    }

    /**
     * The toolbar's up arrow, enabled in onCreate, acts as Back; other items go to the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only the day-cell clicks call this. Arrow and batch changes load without showing the loading
     * view.
     */
    private fun onResultLoading() {
        rvTimeTableAdmin.visibility    = View.GONE
        loadingTimetable.visibility  = View.VISIBLE
    }

    /**
     * Runs on every observer emission, before the empty check decides whether the list or the
     * holiday view stays visible.
     */
    private fun onLoadingEnded(){
        rvTimeTableAdmin.visibility = View.VISIBLE
        loadingTimetable.visibility = View.GONE
    }
}
