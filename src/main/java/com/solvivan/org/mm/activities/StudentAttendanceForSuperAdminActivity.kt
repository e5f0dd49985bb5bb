/*
 * Shows the students of a chosen course and batch through a chain of spinners. The stored role
 * decides where courses come from. Picking a course calls loadBatchList, and picking a batch calls
 * loadDefaultList, which fills stuList and builds search_adapter. The letter index (itemClicked)
 * and the search field then work on that adapter. The course spinner is built from courseNameList,
 * batch spinner positions map back to the list held by each observer, and no attendance list
 * exists until a batch is selected.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.AttendanceStudentListAdapter
import com.solvivan.org.mm.adapters.WordListAdapter
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.utils.observeAnswer
import com.solvivan.org.mm.utils.spinnerHeight
import com.solvivan.org.mm.viewmodels.AssessorDashboardViewModel
import com.solvivan.org.mm.viewmodels.AttendanceViewModel
import com.solvivan.org.mm.viewmodels.BatchViewModel
import com.solvivan.org.mm.viewmodels.CourseViewModel
import com.solvivan.org.mm.vos.AttendanceSuperAdmin
import com.solvivan.org.mm.vos.Batch
import com.solvivan.org.mm.vos.Course
import com.solvivan.org.mm.vos.LecturerCourse
import com.solvivan.org.mm.vos.StudentAttendance
import kotlinx.android.synthetic.main.activity_student_attendance_for_super_admin.*

class StudentAttendanceForSuperAdminActivity : AppCompatActivity() {
    companion object {
        /**
         * Builds an explicit Intent for this screen; the caller must start it.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, StudentAttendanceForSuperAdminActivity::class.java)
        }
    }

    // Holds the rows shown by search_adapter, sorted by name with duplicates removed. itemClicked
    // treats a non-empty stuList as proof that search_adapter is set.
    val stuList = ArrayList<StudentAttendance>()
    private lateinit var courseViewModel: CourseViewModel
    private lateinit var batchViewModel: BatchViewModel
    private lateinit var attendanceViewModel: AttendanceViewModel
    // Stays null until a non-empty attendance list arrives, so every !! use must come after that
    // point.
    var search_adapter: AttendanceStudentListAdapter? = null
    // Decides which ViewModel supplies the course spinner. A value matching neither role branch
    // leaves the spinner empty.
    private var userRole: String? = null

    //assessorVM
    lateinit var viewModelAssessor: AssessorDashboardViewModel
    // Keeps the last list emitted by reportAttendanceList, whether empty or not.
    var attendanceList: List<AttendanceSuperAdmin> = listOf()
    // Spinner labels, appended in the same order as the observed list so that spinner position i
    // maps back to list[i].
    var courseNameList: ArrayList<String> = ArrayList()

    // Sets up the toolbar, offline state, letter index and role-based course loading, in that
    // order. Later steps run from spinner callbacks.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_attendance_for_super_admin)

        val toolbar: Toolbar = findViewById(R.id.toolbar_StudentAttendanceAdmin)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = ""
        // Offline only hides the panels and shows layout_connection. Data requests below are still
        // made.
        if (!isNetworkConnected(this)) {
            layoutStuAttendanceAdmin.visibility = View.GONE
            EtSearchStuName.visibility = View.GONE
            layout_spinnerStuAttendanceAdmin.visibility = View.GONE
            layoutSearchAttendanceSA.visibility = View.GONE
            layout_connection.visibility = View.VISIBLE
        }
        // get shared preferences
        val prefs: SharedPreferences =
            this.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        // The empty default matches no role below, so no course list is requested.
        userRole = prefs.getString("userRole", "")

            // Each letter is handed to WordListAdapter; a click on one reaches itemClicked with
            // that letter.
            val wordList = arrayListOf<String>(
                "A",
                "B",
                "C",
                "D",
                "E",
                "F",
                "G",
                "H",
                "I",
                "J",
                "K",
                "L",
                "M",
                "N",
                "O",
                "P",
                "Q",
                "R",
                "S",
                "T",
                "U",
                "V",
                "W",
                "X",
                "Y",
                "Z"
            )
            // alphabet index for jumping through the student list
            rvWords.layoutManager = LinearLayoutManager(this)
            // The lambda forwards the clicked word, so scrolling depends on the adapter having
            // been built by loadDefaultList.
            rvWords.adapter = WordListAdapter(wordList, this, itemClicked = {
                itemClicked(it)
            })

        // These three roles see every course from CourseViewModel, keyed by Course.ID.
        if (userRole.equals("Admin") || userRole.equals("SuperAdmin") || userRole.equals("ProgramManager")) {
            courseViewModel = ViewModelProviders.of(this).get(CourseViewModel::class.java)
            courseViewModel.getAllCourse()

            // Runs on each emission of courseList and rebuilds the spinner adapter from
            // courseNameList.
            courseViewModel.courseList.observe(this, Observer { list: List<Course> ->
                // Checking the size of the spinner items
                if (list.size >= 5) {
                    // Called only when there are five or more courses, for example 5 or 12 but not
                    // 4.
                    spinnerHeight(spinnerModuleNameStuAttendanceAdmin)
                }

                for (i in list.indices) {
                    courseNameList.add(list[i].courseName)
                }
                // Setting a new adapter and listener replaces the previous ones on the same
                // spinner.
                spinnerModuleNameStuAttendanceAdmin.adapter =
                    ArrayAdapter<String>(this, R.layout.row_spinner_item_view, courseNameList)
                spinnerModuleNameStuAttendanceAdmin.onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onNothingSelected(parentView: AdapterView<*>) {
                        }
                        // position indexes the list captured by this observer, so a course at
                        // position 2 loads batches for list[2].ID.
                        override fun onItemSelected(
                            parentView: AdapterView<*>,
                            selectedItemView: View?,
                            position: Int,
                            id: Long
                        ) {
                            // 'position' indicates the position of selected Item
                            // 'id' is the row id of selected item
                            loadBatchList(list[position].ID)
                        }
                    }
            })
        } else if (userRole.equals("Assessors") || userRole.equals("Lectures")) {
            // Assessors and Lectures get their course list from AssessorDashboardViewModel, keyed
            // by LecturerCourse.courseID rather than ID.
            viewModelAssessor = ViewModelProviders.of(this).get(AssessorDashboardViewModel::class.java)
            viewModelAssessor.getLecturerCourseList()

            viewModelAssessor.LcourseList.observe(this, Observer { list: List<LecturerCourse> ->
                // Checking the size of the spinner items
                if (list.size >= 5) {
                    spinnerHeight(spinnerModuleNameStuAttendanceAdmin)
                }

                for (i in list.indices) {
                    courseNameList.add(list[i].courseName)
                }
                // This branch uses the support dropdown item layout instead of
                // row_spinner_item_view.
                spinnerModuleNameStuAttendanceAdmin.adapter =
                    ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, courseNameList)
                spinnerModuleNameStuAttendanceAdmin.onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onNothingSelected(parentView: AdapterView<*>?) {
                        }
                        override fun onItemSelected(
                            parentView: AdapterView<*>,
                            selectedItemView: View?,
                            position: Int,
                            id: Long
                        ) {
                            // 'position' indicates the position of selected Item
                            // 'id' is the row id of selected item
                            loadBatchList(list[position].courseID)
                        }
                    }
            })
        }
    }

    // Asks BatchViewModel for the batches of courseID and fills the batch spinner from the answer.
    // ViewModelProviders returns the same activity-scoped instance on each call.
    fun loadBatchList(courseID: Int) {
        batchViewModel = ViewModelProviders.of(this).get(BatchViewModel::class.java)
        batchViewModel.getBatchesByCourseID(courseID)
        // show list of batches of the selected course
        batchViewModel.batchList.observeAnswer(this, Observer { list: List<Batch> ->
            // Checking the size of the spinner items
            if (list.size >= 5) {
                spinnerHeight(spinnerBatchNameStuAttendanceAdmin)
            }

            // Built fresh on each emission, so the batch spinner never keeps names from an earlier
            // course.
            val batchNameList: ArrayList<String> = ArrayList()
            for (i in list.indices) {
                batchNameList.add(list[i].batchName)
            }
            spinnerBatchNameStuAttendanceAdmin.adapter =
                ArrayAdapter<String>(this, R.layout.row_spinner_item_view, batchNameList)
            spinnerBatchNameStuAttendanceAdmin.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parentView: AdapterView<*>) {
                    }
                    // Passes the Batch.ID at the chosen position to loadDefaultList, which loads
                    // that batch's attendance.
                    override fun onItemSelected(
                        parentView: AdapterView<*>,
                        selectedItemView: View?,
                        position: Int,
                        id: Long
                    ) {
                        // 'position' indicates the position of selected Item
                        // 'id' is the row id of selected item
                        loadDefaultList(list[position].ID)
                    }
                }
        })

    }

    // Requests the attendance report for batcheID and shows either the empty state or the student
    // list built from it. batcheID is also stamped onto every StudentAttendance row.
    internal fun loadDefaultList(batcheID: Int) {
        attendanceViewModel = ViewModelProviders.of(this).get(AttendanceViewModel::class.java)
        attendanceViewModel.getReportAttendanceList(batcheID)

        // show list of all students of the selected batch
        attendanceViewModel.reportAttendanceList.observe(this, Observer { list ->
            if (list.isNullOrEmpty()) {
                // no attendance data: show the empty state
                attendanceList = list
                // Clearing stuList makes itemClicked do nothing while no data is shown.
                stuList.clear()

                layoutStuAttendanceAdmin.visibility = View.GONE
                EtSearchStuName.visibility = View.GONE
                layout_connection.visibility = View.GONE
                // The no-data layout replaces the list and search field, and the connection layout
                // is hidden.
                layout_no_data.visibility = View.VISIBLE

            } else {
                layoutStuAttendanceAdmin.visibility = View.VISIBLE
                EtSearchStuName.visibility = View.VISIBLE
                layout_no_data.visibility = View.GONE
                attendanceList = list
                stuList.clear()
                // Maps each report row to a StudentAttendance from its picture, name, ID and login
                // name, plus the batch id.
                val tmpList: MutableList<StudentAttendance> = mutableListOf()
                attendanceList.forEach { it ->
                    tmpList.add(StudentAttendance(it.ProfilePicture, it.FullName, it.ID, it.LoginName, batcheID))
                }
                // Sorts by studentName, then drops entries that are equal under
                // StudentAttendance's equals; distinct keeps the first occurrence, so the order
                // stays alphabetical.
                stuList.addAll(
                    tmpList.sortedBy { it.studentName }.distinct()
                )

                // A new adapter is created over stuList on each non-empty emission, and the filter
                // and letter index use this instance.
                search_adapter = AttendanceStudentListAdapter(stuList)
                rvAttendanceStuList?.layoutManager = LinearLayoutManager(this)
                // Plays the layout animation when the list is first laid out.
                val controller: LayoutAnimationController = AnimationUtils.loadLayoutAnimation(this, R.anim.recycler_layout_animation)
                rvAttendanceStuList.setHasFixedSize(true)
                rvAttendanceStuList.layoutAnimation = controller
                rvAttendanceStuList?.adapter = search_adapter
                // for search query
                btnImgSearch.setOnClickListener {
                    // The search icon only moves focus to the field; filtering happens in the
                    // TextWatcher.
                    EtSearchStuName.requestFocus()
                }
                EtSearchStuName.addTextChangedListener(object : TextWatcher {
                    // On non-empty text, the search icon is swapped for a cross. Tapping the cross
                    // clears the text, which runs this method again with an empty string.
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        if (s.toString() != "") {
                            btnImgSearch.visibility = View.GONE
                            btnImgCross.visibility = View.VISIBLE
                            btnImgCross.setOnClickListener {
                                EtSearchStuName.setText("")
                                btnImgCross.visibility = View.GONE
                                btnImgSearch.visibility = View.VISIBLE
                            }
                        } else {
                            btnImgCross.visibility = View.GONE
                            btnImgSearch.visibility = View.VISIBLE
                        }
                        // Filters on every change, including the empty string left after clearing.
                        // The adapter is then reassigned to the list.
                        search_adapter!!.filter(s.toString())
                        rvAttendanceStuList?.adapter = search_adapter
                    }

                    override fun afterTextChanged(s: Editable?) {}
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                })
            }
        })
    }

    // Asks the adapter for the position matching the letter and scrolls there, replaying the
    // layout animation.
    private fun itemClicked(word: String) {
        var indexKey: Int
        // The guard keeps the !! calls to cases where loadDefaultList has already built
        // search_adapter.
        if (!stuList.isEmpty()) {
            indexKey = search_adapter!!.keywordFilter(word)
            val controller: LayoutAnimationController = AnimationUtils.loadLayoutAnimation(applicationContext, R.anim.recycler_layout_animation)
            rvAttendanceStuList.layoutAnimation = controller
            // keywordFilter's returned index is used directly as the scroll target.
            rvAttendanceStuList.scrollToPosition(indexKey)
            search_adapter!!.notifyDataSetChanged()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow behaves like the back button; other items go to the superclass.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
