/*
 * Shows one lecturer's timetable for a chosen day, with seven day buttons covering Sunday to
 * Saturday and arrows that page up to two weeks back or forward. On creation the activity builds
 * five seven-day lists of "yyyy/MM/dd" strings: the current week plus two weeks before and two
 * after. It points customArrayList at the current week and labels the buttons with day-of-month
 * numbers. Arrow clicks move click_count between -2 and 2, swap customArrayList to the matching
 * week and select its first day, or today when returning to the current week. Every selection
 * converts the chosen date to "yyyy-MM-dd" and passes it to loadLecturerData, which asks
 * LecturerViewModel for entries and either fills the RecyclerView or shows the empty-day views.
 */
package com.solvivan.org.mm.activities

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.TimetableForLecturerAdapter
import com.solvivan.org.mm.utils.observeAnswer
import com.solvivan.org.mm.viewmodels.LecturerViewModel
import com.solvivan.org.mm.vos.LecturerTimeTable
import kotlinx.android.synthetic.main.activity_lecturer_timetable.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date

/**
 * The activity implements View.OnClickListener so the seven day buttons share one handler,
 * onClick, which is registered near the end of onCreate.
 */
class LecturerTimetableActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Assigned in every loadLecturerData call. ViewModelProviders.of(this) returns the instance
     * scoped to this activity, so the field keeps pointing to one object.
     */
    private lateinit var lecturerViewModel: LecturerViewModel
    /**
     * Week currently shown by the day buttons. It is assigned from one of the five week lists by
     * reference, not copied, and indices 0 to 6 map to day1 to day7.
     */
    var customArrayList = ArrayList<String>()
    /**
     * Seven "yyyy/MM/dd" strings from the Sunday to the Saturday of the current week, filled by
     * getFiveDaysData.
     */
    var current = ArrayList<String>()
    /**
     * futureOne and futureTwo hold the seven days after current and the seven days after
     * futureOne, in ascending order.
     */
    var futureOne = ArrayList<String>()
    var futureTwo = ArrayList<String>()
    /**
     * pastOne and pastTwo hold the seven days before current and the seven before pastOne. They
     * are collected backwards and reversed at the end of getFiveDaysData, so index 0 is the
     * Sunday.
     */
    var pastOne = ArrayList<String>()
    var pastTwo = ArrayList<String>()
    /**
     * Week offset from the current week: 0 is current, negative is past and positive is future.
     * The arrow handlers keep it within -2 to 2 by hiding the arrow that would leave that range.
     */
    var click_count = 0
    /**
     * Last list delivered to the observer in loadLecturerData.
     */
    var list = listOf<LecturerTimeTable>()
    /**
     * Both IDs come from the launching intent and are passed unchanged to every load.
     */
    var batchId: Int = 0
    var lecturerId: Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lecturer_timetable)
        setSupportActionBar(toolbar_LTimetable)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = ""

        // getInt returns 0 for a missing key, while the !! throws if the intent carries no extras
        // at all.
        batchId = intent.extras!!.getInt("batchid")
        lecturerId = intent.extras!!.getInt("lecturerid")
        // Must run before customArrayList is pointed at current and before setDateToSevenDays,
        // because that method reads indices 0 to 6 of the lists filled here.
        getFiveDaysData()
        customArrayList = current
        setDateToSevenDays()
        tvLecturerTimeTable.text = getPrettyDateFormat(getToday())
        // Calendar numbers Sunday as 1 and Saturday as 7, and current starts on Sunday, so the
        // returned number is the button holding today. For example, a Wednesday gives 4 and
        // selects day4.
        when (dayOfWeekChecker()) {
            1 -> {
                day1.isSelected = true
            }
            2 -> {
                day2.isSelected = true
            }
            3 -> {
                day3.isSelected = true
            }
            4 -> {
                day4.isSelected = true
            }
            5 -> {
                day5.isSelected = true
            }
            6 -> {
                day6.isSelected = true
            }
            7 -> {
                day7.isSelected = true
            }
        }
        // Back arrow: re-enables the forward arrow, moves one week back and reloads for the week
        // it lands on.
        goPastImage.setOnClickListener {

            goFutureImage.visibility = View.VISIBLE
            goFutureImage.isEnabled = true
            click_count -= 1
            // Case 1 is reached when stepping back from futureTwo. Case 2 cannot occur here,
            // because the count was just decreased and never exceeds 2.
            when (click_count) {

                // Returning to the current week: every button is cleared first because the
                // previous week had day1 selected. Then today's button is selected and today's
                // data is loaded.
                0 -> {
                    customArrayList = current
                    setDateToSevenDays()
                    tvLecturerTimeTable.text = getPrettyDateFormat(getToday())
                    // The "yyyy/MM/dd" string is split on slashes and rejoined with dashes, so the
                    // loader receives "yyyy-MM-dd".
                    loadLecturerData(
                        batchId, lecturerId,
                        getToday().split("/")[0] + "-" +
                                getToday().split("/")[1] +
                                "-" + getToday().split("/")[2]
                    )
                    day1.isSelected = false
                    day2.isSelected = false
                    day3.isSelected = false
                    day4.isSelected = false
                    day5.isSelected = false
                    day6.isSelected = false
                    day7.isSelected = false
                    when (dayOfWeekChecker()) {
                        1 -> {
                            day1.isSelected = true
                        }
                        2 -> {
                            day2.isSelected = true
                        }
                        3 -> {
                            day3.isSelected = true
                        }
                        4 -> {
                            day4.isSelected = true
                        }
                        5 -> {
                            day5.isSelected = true
                        }
                        6 -> {
                            day6.isSelected = true
                        }
                        7 -> {
                            day7.isSelected = true
                        }
                    }
                }
                1 -> {

                    // In a non-current week the first day, a Sunday, becomes both the selected
                    // button and the heading date.
                    customArrayList = futureOne
                    setDateToSevenDays()
                    day1.isSelected = true
                    day2.isSelected = false
                    day3.isSelected = false
                    day4.isSelected = false
                    day5.isSelected = false
                    day6.isSelected = false
                    day7.isSelected = false
                    tvLecturerTimeTable.text = getPrettyDateFormat(customArrayList[0])
                    loadLecturerData(
                        batchId, lecturerId,
                        customArrayList[0].split("/")[0] + "-" +
                                customArrayList[0].split("/")[1] +
                                "-" + customArrayList[0].split("/")[2]
                    )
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
                    tvLecturerTimeTable.text = getPrettyDateFormat(customArrayList[0])
                    loadLecturerData(
                        batchId, lecturerId,
                        customArrayList[0].split("/")[0] + "-" +
                                customArrayList[0].split("/")[1] +
                                "-" + customArrayList[0].split("/")[2]
                    )
                }

                -2 -> {
                    // At -2 the oldest prepared week is showing, so the back arrow is hidden and
                    // disabled to stop click_count going below -2.
                    customArrayList = pastTwo
                    setDateToSevenDays()
                    goPastImage.visibility = View.INVISIBLE
                    goPastImage.isEnabled = false
                    day1.isSelected = true
                    day2.isSelected = false
                    day3.isSelected = false
                    day4.isSelected = false
                    day5.isSelected = false
                    day6.isSelected = false
                    day7.isSelected = false
                    tvLecturerTimeTable.text = getPrettyDateFormat(customArrayList[0])
                    loadLecturerData(
                        batchId, lecturerId,
                        customArrayList[0].split("/")[0] + "-" +
                                customArrayList[0].split("/")[1] +
                                "-" + customArrayList[0].split("/")[2]
                    )
                }
            }
        }
        // Forward arrow mirrors the back arrow: it re-enables the back arrow, moves one week
        // forward and reloads.
        goFutureImage.setOnClickListener {
            goPastImage.visibility = View.VISIBLE
            goPastImage.isEnabled = true
            click_count += 1
            // Case -1 is reached when stepping forward from pastTwo. Case -2 cannot occur right
            // after an increment.
            when (click_count) {

                0 -> {
                    customArrayList = current
                    setDateToSevenDays()
                    tvLecturerTimeTable.text = getPrettyDateFormat(getToday())
                    day1.isSelected = false
                    day2.isSelected = false
                    day3.isSelected = false
                    day4.isSelected = false
                    day5.isSelected = false
                    day6.isSelected = false
                    day7.isSelected = false
                    loadLecturerData(
                        batchId, lecturerId,
                        getToday().split("/")[0] + "-" +
                                getToday().split("/")[1] +
                                "-" + getToday().split("/")[2]
                    )
                    when (dayOfWeekChecker()) {
                        1 -> {
                            day1.isSelected = true
                        }
                        2 -> {
                            day2.isSelected = true
                        }
                        3 -> {
                            day3.isSelected = true
                        }
                        4 -> {
                            day4.isSelected = true
                        }
                        5 -> {
                            day5.isSelected = true
                        }
                        6 -> {
                            day6.isSelected = true
                        }
                        7 -> {
                            day7.isSelected = true
                        }
                    }

                }
                1 -> {
                    customArrayList = futureOne
                    setDateToSevenDays()
                    day1.isSelected = true
                    day2.isSelected = false
                    day3.isSelected = false
                    day4.isSelected = false
                    day5.isSelected = false
                    day6.isSelected = false
                    day7.isSelected = false
                    tvLecturerTimeTable.text = getPrettyDateFormat(customArrayList[0])
                    loadLecturerData(
                        batchId, lecturerId,
                        customArrayList[0].split("/")[0] + "-" +
                                customArrayList[0].split("/")[1] +
                                "-" + customArrayList[0].split("/")[2]
                    )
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
                    tvLecturerTimeTable.text = getPrettyDateFormat(customArrayList[0])
                    loadLecturerData(
                        batchId, lecturerId,
                        customArrayList[0].split("/")[0] + "-" +
                                customArrayList[0].split("/")[1] +
                                "-" + customArrayList[0].split("/")[2]
                    )
                }
                2 -> {

                    customArrayList = futureTwo
                    setDateToSevenDays()
                    day1.isSelected = true
                    day2.isSelected = false
                    day3.isSelected = false
                    day4.isSelected = false
                    day5.isSelected = false
                    day6.isSelected = false
                    day7.isSelected = false
                    tvLecturerTimeTable.text = getPrettyDateFormat(customArrayList[0])
                    loadLecturerData(
                        batchId, lecturerId,
                        customArrayList[0].split("/")[0] + "-" +
                                customArrayList[0].split("/")[1] +
                                "-" + customArrayList[0].split("/")[2]
                    )
                    // At 2 the last prepared week is showing, so the forward arrow is hidden and
                    // disabled to cap click_count at 2.
                    goFutureImage.visibility = View.INVISIBLE
                    goFutureImage.isEnabled = false
                    Toast.makeText(
                        applicationContext,
                        "We can't show more than home_blue weeks!",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        // Registered after customArrayList has been set, since onClick indexes into it.
        day1.setOnClickListener(this)
        day2.setOnClickListener(this)
        day3.setOnClickListener(this)
        day4.setOnClickListener(this)
        day5.setOnClickListener(this)
        day6.setOnClickListener(this)
        day7.setOnClickListener(this)
        // The initial load is for today, matching the preselected button and the heading set
        // above.
        loadLecturerData(
            batchId, lecturerId,
            getToday().split("/")[0] + "-" +
                    getToday().split("/")[1] +
                    "-" + getToday().split("/")[2]
        )
    }

    /**
     * Button dayN maps to customArrayList[N-1] of whichever week is showing. The heading and the
     * load both use that date, and the selection flags are replaced as a set through
     * daySelectedDefine.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            day1.id -> {
                daySelectedDefine(true, false, false, false, false, false, false)
                // trim keeps surrounding spaces out of the string parsed by getPrettyDateFormat.
                // The load below uses the untrimmed value.
                tvLecturerTimeTable.text = getPrettyDateFormat(customArrayList[0].trim())
                loadLecturerData(
                    batchId, lecturerId,
                    customArrayList[0].split("/")[0] + "-" +
                            customArrayList[0].split("/")[1] +
                            "-" + customArrayList[0].split("/")[2]
                )
            }
            day2.id -> {
                daySelectedDefine(false, true, false, false, false, false, false)
                tvLecturerTimeTable.text = getPrettyDateFormat(customArrayList[1].trim())
                loadLecturerData(
                    batchId, lecturerId,
                    customArrayList[1].split("/")[0] + "-" +
                            customArrayList[1].split("/")[1] +
                            "-" + customArrayList[1].split("/")[2]
                )
            }
            day3.id -> {
                daySelectedDefine(false, false, true, false, false, false, false)
                tvLecturerTimeTable.text = getPrettyDateFormat(customArrayList[2].trim())
                loadLecturerData(
                    batchId, lecturerId,
                    customArrayList[2].split("/")[0] + "-" +
                            customArrayList[2].split("/")[1] +
                            "-" + customArrayList[2].split("/")[2]
                )
            }
            day4.id -> {
                daySelectedDefine(false, false, false, true, false, false, false)
                tvLecturerTimeTable.text = getPrettyDateFormat(customArrayList[3].trim())
                loadLecturerData(
                    batchId, lecturerId,
                    customArrayList[3].split("/")[0] + "-" +
                            customArrayList[3].split("/")[1] +
                            "-" + customArrayList[3].split("/")[2]
                )
            }
            day5.id -> {
                daySelectedDefine(false, false, false, false, true, false, false)
                tvLecturerTimeTable.text = getPrettyDateFormat(customArrayList[4].trim())
                loadLecturerData(
                    batchId, lecturerId,
                    customArrayList[4].split("/")[0] + "-" +
                            customArrayList[4].split("/")[1] +
                            "-" + customArrayList[4].split("/")[2]
                )
            }
            day6.id -> {
                daySelectedDefine(false, false, false, false, false, true, false)
                tvLecturerTimeTable.text = getPrettyDateFormat(customArrayList[5].trim())
                loadLecturerData(
                    batchId, lecturerId,
                    customArrayList[5].split("/")[0] + "-" +
                            customArrayList[5].split("/")[1] +
                            "-" + customArrayList[5].split("/")[2]
                )
            }
            day7.id -> {
                daySelectedDefine(false, false, false, false, false, false, true)
                tvLecturerTimeTable.text = getPrettyDateFormat(customArrayList[6].trim())
                loadLecturerData(
                    batchId, lecturerId,
                    customArrayList[6].split("/")[0] + "-" +
                            customArrayList[6].split("/")[1] +
                            "-" + customArrayList[6].split("/")[2]
                )
            }
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            // The toolbar's up arrow, enabled in onCreate, acts like the back button. Any other
            // item goes to the superclass.
            android.R.id.home -> {
                onBackPressed()
                return true
            }

        }

        return super.onOptionsItemSelected(item)

    }

    /**
     * Passes Calendar's 1 to 7 through for today in the default time zone. The else branch yields
     * 0, and in that case onCreate selects no button.
     */
    private fun dayOfWeekChecker(): Int {
        val c: Calendar = Calendar.getInstance()
        val dayOfWeek: Int = c.get(Calendar.DAY_OF_WEEK)

        when (dayOfWeek) {
            1 -> {
                return 1
            }
            2 -> {
                return 2
            }
            3 -> {
                return 3
            }
            4 -> {
                return 4
            }
            5 -> {
                return 5
            }
            6 -> {
                return 6
            }
            7 -> {
                return 7
            }
            else -> {
                return 0
            }
        }

    }

    /**
     * Sets all seven selected flags in one call, so the given pattern fully replaces any earlier
     * selection.
     */
    private fun daySelectedDefine(
        one: Boolean,
        two: Boolean,
        three: Boolean,
        four: Boolean,
        five: Boolean,
        six: Boolean,
        seven: Boolean
    ) {
        day1.isSelected = one
        day2.isSelected = two
        day3.isSelected = three
        day4.isSelected = four
        day5.isSelected = five
        day6.isSelected = six
        day7.isSelected = seven
    }

    /**
     * Today's date in the default time zone as "yyyy/MM/dd", the format shared by all the week
     * lists.
     */
    private fun getToday(): String {
        return SimpleDateFormat("yyyy/MM/dd").format(Date())
    }

    /**
     * Shifts currentDate by dayCount days, so negative counts move back; for example, -3 on a
     * Wednesday gives that week's Sunday. Calendar rolls over month and year boundaries, and !!
     * throws if the string does not parse.
     */
    private fun getYesterday(currentDate: String, dayCount: Int): String {
        val sdf = SimpleDateFormat("yyyy/MM/dd")
        val dt = sdf.parse(currentDate)
        val c: Calendar = Calendar.getInstance()
        c.time = dt!!
        c.add(Calendar.DAY_OF_YEAR, dayCount)
        return sdf.format(c.time)
    }

    /**
     * Returns the day after currentDate in the same "yyyy/MM/dd" format, with Calendar handling
     * month and year ends.
     */
    private fun getTomorrow(currentDate: String): String {
        val sdf = SimpleDateFormat("yyyy/MM/dd")
        val dt = sdf.parse(currentDate)
        val c: Calendar = Calendar.getInstance()
        c.time = dt!!
        c.add(Calendar.DAY_OF_YEAR, 1)
        return sdf.format(c.time)
    }

    /**
     * Returns today's English weekday name. getFiveDaysData matches on this name to decide how
     * many days precede today in the week.
     */
    private fun getDayOfMonth(): String {
        val c: Calendar = Calendar.getInstance()
        val dayOfWeek: Int = c.get(Calendar.DAY_OF_WEEK)
        return when (dayOfWeek) {
            1 -> {
                "Sunday"
            }
            2 -> {
                "Monday"
            }
            3 -> {
                "Tuesday"
            }
            4 -> {
                "Wednesday"
            }
            5 -> {
                "Thursday"
            }
            6 -> {
                "Friday"
            }
            7 -> {
                "Saturday"
            }
            else -> {
                "Invalid Day"
            }
        }
    }

    // Fills the current Sunday-to-Saturday week, then two weeks before and after it
    private fun getFiveDaysData() {
        // Each weekday branch puts today at its weekday index, adds earlier days through negative
        // offsets and later days one at a time, and leaves current with seven entries. For a
        // Thursday, offsets -4 to -1 fill indices 0 to 3, today is index 4 and the two following
        // days fill 5 and 6.
        val today = getDayOfMonth()
        when (today) {
            "Monday" -> {
                var last = getToday()
                current.add(getYesterday(last, -1))
                current.add(last)
                for (i in 1..5) {
                    last = getTomorrow(last)
                    current.add(last)
                }

            }
            "Tuesday" -> {
                var last = getToday()
                current.add(getYesterday(last, -2))
                current.add(getYesterday(last, -1))
                current.add(last)
                for (i in 1..4) {
                    last = getTomorrow(last)
                    current.add(last)
                }
            }
            "Wednesday" -> {
                var last = getToday()
                for (i in -3..-1) {
                    current.add(getYesterday(last, i))
                }
                current.add(last)
                for (i in 1..3) {
                    last = getTomorrow(last)
                    current.add(last)
                }
            }
            "Thursday" -> {
                var last = getToday()
                for (i in -4..-1) {
                    current.add(getYesterday(last, i))
                }
                current.add(last)
                for (i in 1..2) {
                    last = getTomorrow(last)
                    current.add(last)
                }
            }
            "Friday" -> {
                val last = getToday()
                for (i in -5..-1) {
                    current.add(getYesterday(last, i))
                }
                current.add(getToday())
                current.add(getTomorrow(last))
            }
            "Saturday" -> {
                val last = getToday()
                for (i in -6..-1) {
                    current.add(getYesterday(last, i))
                }
                current.add(getToday())

            }
            "Sunday" -> {
                var last = getToday()
                current.add(last)

                for (i in 1..6) {
                    last = getTomorrow(last)
                    current.add(last)
                }

            }
        }
        // Future weeks are chained forward from the Saturday in current[6]. futureOne therefore
        // starts on the following Sunday, and futureTwo continues from futureOne's last day.
        var lastDateOfCurrent = current[6]
        for (i in 1..7) {
            lastDateOfCurrent = getTomorrow(lastDateOfCurrent)
            futureOne.add(lastDateOfCurrent)
        }
        var lastDateOfFutureOne = futureOne[6]
        for (i in 1..7) {
            lastDateOfFutureOne = getTomorrow(lastDateOfFutureOne)
            futureTwo.add(lastDateOfFutureOne)
        }

        // Past weeks are chained backwards from the Sunday in current[0], so each list is built
        // Saturday first. pastTwo starts from pastOne[6], which is its earliest day before the
        // reversal.
        var lastDateOfCurrentOne = current[0]
        for (i in 1..7) {
            lastDateOfCurrentOne = getYesterday(lastDateOfCurrentOne, -1)
            pastOne.add(lastDateOfCurrentOne)
        }
        var lastDateOfpastOne = pastOne[6]
        for (i in 1..7) {
            lastDateOfpastOne = getYesterday(lastDateOfpastOne, -1)
            pastTwo.add(lastDateOfpastOne)
        }
        // Reversing puts both past weeks in ascending order, matching the current and future lists
        // so that index 0 is the Sunday in all five.
        Collections.reverse(pastOne)
        Collections.reverse(pastTwo)
    }

    /**
     * Labels each button with the day part of its date; toInt drops a leading zero, so "05" shows
     * as "5". customArrayList must hold at least seven entries.
     */
    private fun setDateToSevenDays() {
        day1.text = customArrayList[0].split("/")[2].trim().toInt().toString()
        day2.text = customArrayList[1].split("/")[2].trim().toInt().toString()
        day3.text = customArrayList[2].split("/")[2].trim().toInt().toString()
        day4.text = customArrayList[3].split("/")[2].trim().toInt().toString()
        day5.text = customArrayList[4].split("/")[2].trim().toInt().toString()
        day6.text = customArrayList[5].split("/")[2].trim().toInt().toString()
        day7.text = customArrayList[6].split("/")[2].trim().toInt().toString()
    }

    /**
     * Parses the "yyyy/MM/dd" string with the legacy Date.parse and formats it as day, full month
     * name and year. It then rebuilds the text as the day without a leading zero, the first three
     * letters of the month and the year. A date with day 05 in March becomes "5 Mar" followed by
     * the year, and month names follow the default locale.
     */
    private fun getPrettyDateFormat(date: String): String {
        val sdf1 = SimpleDateFormat("dd/MMMM/yyyy")
        val dateString = sdf1.format(Date.parse(date))
        return dateString.split("/")[0].toInt()
            .toString() + " " + dateString.split("/")[1]
            .take(3) + " " + dateString.split("/")[2]
    }

    private fun loadLecturerData(batchId: Int, lecturerId: Int, date: String) {
        // Requests entries for the given batch, lecturer and "yyyy-MM-dd" date, then reacts to
        // what lecturerTimeTableList delivers.
        lecturerViewModel = ViewModelProviders.of(this).get(LecturerViewModel::class.java)
        lecturerViewModel.getLecturerTimetableList(batchId, lecturerId, date)
        lecturerViewModel.lecturerTimeTableList.observeAnswer(this, Observer {
            Log.d("Lecturer List Size", "${it.size}")
            list = it

            // An empty result shows the empty-day image, the description and the date, converted
            // back to slashes for getPrettyDateFormat. It also removes the list from the layout.
            if (list.isEmpty()) {
                tvHolidayDate.text = getPrettyDateFormat(
                    date.split("-")[0] + "/" +
                            date.split("-")[1] + "/" +
                            date.split("-")[2]
                )
                tvHolidayDate.visibility = View.VISIBLE
                tvDayDescription.visibility = View.VISIBLE
                imgHoliday.visibility = View.VISIBLE
                rvLecturerTimeTable.visibility = View.GONE
            } else {
                // A non-empty result hides those views again and shows the list through a fresh
                // adapter built from this result and date.
                tvHolidayDate.visibility = View.INVISIBLE
                tvDayDescription.visibility = View.INVISIBLE
                imgHoliday.visibility = View.INVISIBLE
                rvLecturerTimeTable.visibility = View.VISIBLE

                val adapter = TimetableForLecturerAdapter(list, date)
                val layoutManager = LinearLayoutManager(this)
                rvLecturerTimeTable.layoutManager = layoutManager
                // The layout animation is set before the adapter is attached, so the rows animate
                // in on each new result.
                val controller = AnimationUtils.loadLayoutAnimation(
                    applicationContext,
                    R.anim.recycler_layout_animation
                )
                rvLecturerTimeTable.layoutAnimation = controller
                rvLecturerTimeTable.adapter = adapter
            }

        })
    }

}
