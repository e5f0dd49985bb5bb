/*
 * Shows the details of one chosen module, and how the module is chosen depends on the role string
 * stored in the "PREFS" shared preferences. Students pick straight from their own module list.
 * Assessors, lecturers and the admin-type roles drill down through three spinners: course, then
 * batch, then module. Each selection asks a view model to fetch data, and that view model's
 * LiveData observer refills the next spinner. Picking a module requests all of that module's data,
 * and loadData rebuilds the view pager and custom tabs from the result. The spinner listeners read
 * the list fields by position, so each field is replaced before its spinner's adapter is set.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.tabs.TabLayout
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.ModuleViewPagerAdapter
import com.solvivan.org.mm.swapAdapter
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.utils.observeAnswer
import com.solvivan.org.mm.utils.spinnerHeight
import com.solvivan.org.mm.viewmodels.AssessorDashboardViewModel
import com.solvivan.org.mm.viewmodels.BatchViewModel
import com.solvivan.org.mm.viewmodels.CourseViewModel
import com.solvivan.org.mm.viewmodels.ModuleViewModel
import com.solvivan.org.mm.vos.Batch
import com.solvivan.org.mm.vos.Course
import com.solvivan.org.mm.vos.LecturerCourse
import com.solvivan.org.mm.vos.Module
import kotlinx.android.synthetic.main.activity_module.*

class ModuleActivity : AppCompatActivity() {

    // Read from preferences in onCreate, defaulting to an empty string. The exact, case-sensitive
    // value picks which spinner flow is wired up; a role that matches none of the checks gets no
    // fetches and no listeners.
    private var userRole: String? = null
    private lateinit var moduleViewModel: ModuleViewModel
    // Modules of the selected batch for staff roles. A moduleSpinner position indexes into this
    // list, so it must hold the same entries, in the same order, as the adapter rows.
    private var moduleList: List<Module> = emptyList()
    // The student's own modules, indexed by moduleSpinner position in the same way as moduleList.
    private var studentModuleList: List<Module> = emptyList()
    lateinit var assessorViewModel : AssessorDashboardViewModel
    private lateinit var courseViewModel: CourseViewModel
    private lateinit var batchViewModel : BatchViewModel
    // Courses for the assessor and lecturer flow; a position in the course spinner indexes into
    // this list.
    var LcourseList: List<LecturerCourse> = emptyList()
    // Courses for the admin-type flow, indexed by course spinner position.
    var courseList: List<Course> = emptyList()
    // Batches of the currently selected course, shared by both staff flows and indexed by batch
    // spinner position.
    var batchList: List<Batch> = emptyList()
    // ID of the last batch picked; it stays 0 until a batch is selected.
    var batch_id:Int = 0

    companion object {
        /**
         * Builds an explicit intent with no extras; the role and user ID are taken from shared
         * preferences, not from the intent.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, ModuleActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_module)
        setSupportActionBar(toolbar_Module)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = ""
        // The "PREFS" file supplies both the userRole and userID keys used below.
        val sharedPreference = getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        userRole = sharedPreference.getString("userRole", "")

        // When offline, only the visibility is switched; the view models are still created and the
        // fetches below still run.
        if (!isNetworkConnected(this)) {
            layout_module.visibility = View.GONE
            layout_connection.visibility = View.VISIBLE
        }

        // Each view model is scoped to this activity, so its LiveData outlives configuration
        // changes.
        moduleViewModel = ViewModelProviders.of(this).get(ModuleViewModel::class.java)
        courseViewModel= ViewModelProviders.of(this).get(CourseViewModel::class.java)
        assessorViewModel= ViewModelProviders.of(this).get(AssessorDashboardViewModel::class.java)
        batchViewModel=ViewModelProviders.of(this).get(BatchViewModel::class.java)



        if (userRole.equals("Students")) {
            spinner_Layout.visibility = View.GONE
            val userID = sharedPreference.getString("userID", "")
            // Requires a numeric userID in preferences, because toInt throws NumberFormatException
            // on an empty or non-numeric string.
            moduleViewModel.getModuleListByStudentID(userID!!.toInt())
            moduleViewModel.stuModuleList.observe(this, Observer { stuList ->
                if (stuList.isEmpty()) {
                    // On an empty list only the title changes; studentModuleList and the spinner
                    // keep whatever they held before.
                    tvTitleModule.text = getString(R.string.no_module)
                } else {
                    tvTitleModule.text = stuList[0].moduleName
                    studentModuleList = stuList
                    // Only lists of five or more entries pass the spinner to spinnerHeight.
                    if (studentModuleList.size >= 5) {
                        val popup = moduleSpinner
                        spinnerHeight(popup)
                    }
                    val moduleName = ArrayList<String>()
                    for (i in studentModuleList.indices) {
                        moduleName.add(studentModuleList[i].moduleName)
                    }
                    // Setting a fresh adapter normally makes the spinner select position 0 and
                    // call onItemSelected. That loads the first module without any user action.
                    moduleSpinner.adapter = ArrayAdapter(this, R.layout.row_spinner_item_view, moduleName)
                }
            })

            moduleSpinner
                .onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?, selectedItemView: View?,
                    position: Int, id: Long
                ) {
                    // The position is valid for studentModuleList because the adapter rows were
                    // built from that list in order.
                    tvTitleModule.text = studentModuleList[position].moduleName
                    // The fetch is started before loadData attaches its observer to
                    // allModuleResult. Every selection calls loadData again and registers another
                    // observer.
                    moduleViewModel.getAllModulesByModuleID(studentModuleList[position].id, "all")
                    loadData(studentModuleList[position].id.toInt(), this@ModuleActivity)
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {
                }
            }
        } else if (userRole.equals("Assessors") || userRole.equals("Lectures")) {
            // Starts the course fetch; the observer below fills the course spinner once the list
            // arrives.
            assessorViewModel.getLecturerCourseList()
            assessorViewModel.LcourseList.observe(this, Observer { list ->
                LcourseList = list
                if (LcourseList.size >= 5) {
                    val popup = spinnerCourseModuleAdmin
                    spinnerHeight(popup)
                }
                val list = ArrayList<String>()
                for (element in LcourseList) {
                    list.add(element.courseName)
                }
                // Assigning the adapter selects course 0, which fetches its batches. The batch
                // observer then fills the batch spinner, and its first selection fetches modules,
                // so the whole chain runs on load.
                spinnerCourseModuleAdmin.adapter = ArrayAdapter(this@ModuleActivity, R.layout.row_spinner_item_view, list)
            })

//get batch list
            batchViewModel.batchList.observe(this, androidx.lifecycle.Observer {
                // The field is replaced before the adapter is set, so the batch listener always
                // indexes the list that is on screen.
                batchList = it
                if (batchList.size >= 5) {
                    val popup = spinnerBatchModuleAdmin
                    spinnerHeight(popup)
                }

                val list = ArrayList<String>()
                for (element in batchList!!) {
                    list.add(element.batchName)
                }
                spinnerBatchModuleAdmin.adapter = ArrayAdapter(this@ModuleActivity, R.layout.row_spinner_item_view, list)
            })


//get module list
            moduleViewModel.moduleList.observe(this, Observer {
                // An empty result writes to tvSpinnerModule rather than the title, and leaves
                // moduleList and the spinner unchanged. Modules from the previous batch stay
                // selectable.
                if (it.isEmpty()) {
                    tvSpinnerModule.text = getString(R.string.no_module)
                } else {
                    tvTitleModule.text = it[0].moduleName
                    moduleList = it
                    if (moduleList.size >= 5) {
                        val popup = moduleSpinner
                        spinnerHeight(popup)
                    }
                    val moduleName = ArrayList<String>()
                    for (i in moduleList.indices) {
                        moduleName.add(moduleList[i].moduleName)
                    }
                    moduleSpinner.adapter = ArrayAdapter(this, R.layout.row_spinner_item_view, moduleName)
                }
            })


            spinnerCourseModuleAdmin
                .onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?, selectedItemView: View?,
                    position: Int, id: Long
                ) {
                    // LecturerCourse exposes courseID, whereas the admin flow reads Course.ID for
                    // the same purpose.
                    val course_id = LcourseList[position].courseID
                    batchViewModel.getBatchesByCourseID(course_id)//get batch list
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {
                }
            }

            spinnerBatchModuleAdmin
                .onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?, selectedItemView: View?,
                    position: Int, id: Long
                ) {
                    // Stored in the field before use, so batch_id always reflects the most recent
                    // batch choice.
                    batch_id = batchList[position].ID
                    moduleViewModel.getModuleListByBatchID(batch_id)
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {
                }
            }


            moduleSpinner
                .onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?, selectedItemView: View?,
                    position: Int, id: Long
                ) {
                    // Same steps as the student flow, but indexes moduleList, which is filled by
                    // the batch-driven module fetch.
                    tvTitleModule.text = moduleList[position].moduleName
                    moduleViewModel.getAllModulesByModuleID(moduleList[position].id, "all")
                    loadData(moduleList[position].id.toInt(), this@ModuleActivity)
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {
                }
            }

        } else if (userRole.equals("Admin") || userRole.equals("SuperAdmin") || userRole.equals("ProgramManager")) {

            //get course list
            courseViewModel.getAllCourse()
            // Fills spinnerCourseModuleAdmin from every course; selecting position 0 then starts
            // the batch fetch.
            courseViewModel.courseList.observe(this, Observer { list ->
                courseList = list
                if (courseList.size >= 5) {
                    val popup = spinnerCourseModuleAdmin
                    spinnerHeight(popup)
                }
                val list = ArrayList<String>()
                for (element in courseList) {
                    list.add(element.courseName)
                }
                spinnerCourseModuleAdmin.adapter = ArrayAdapter(this, R.layout.row_spinner_item_view, list)
            })


            //get batch list
            batchViewModel.batchList.observe(this, androidx.lifecycle.Observer {
                // Same handling as in the lecturer flow, except that the spinner rows use the
                // support dropdown item layout.
                batchList = it
                if (batchList.size >= 5) {
                    val popup = spinnerBatchModuleAdmin
                    spinnerHeight(popup)
                }

                val list = ArrayList<String>()
                for (element in batchList!!) {
                    list.add(element.batchName)
                }
                spinnerBatchModuleAdmin.adapter = ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, list)
            })

//get module list
            moduleViewModel.moduleList.observe(this, Observer {
                if (it.isEmpty()) {
                    // As in the lecturer flow, an empty batch leaves the previous module list in
                    // place.
                    tvSpinnerModule.text = getString(R.string.no_module)
                } else {
                    tvTitleModule.text = it[0].moduleName
                    moduleList = it
                    if (moduleList.size >= 5) {
                        val popup = moduleSpinner
                        spinnerHeight(popup)
                    }
                    val moduleName = ArrayList<String>()
                    for (i in moduleList.indices) {
                        moduleName.add(moduleList[i].moduleName)
                    }
                    moduleSpinner.adapter = ArrayAdapter(this, R.layout.row_spinner_item_view, moduleName)
                }
            })

            spinnerCourseModuleAdmin
                .onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?, selectedItemView: View?,
                    position: Int, id: Long
                ) {
                    // Course.ID is the key passed to the batch fetch; with five courses, position
                    // 4 fetches batches for courseList[4].ID.
                    batchViewModel.getBatchesByCourseID(courseList[position].ID)//get batch list
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {
                }
            }

            spinnerBatchModuleAdmin
                .onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?, selectedItemView: View?,
                    position: Int, id: Long
                ) {
                    batch_id = batchList[position].ID
                    // The module observer above receives this result and refills moduleSpinner.
                    moduleViewModel.getModuleListByBatchID(batch_id)
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {
                }
            }

            moduleSpinner
                .onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?, selectedItemView: View?,
                    position: Int, id: Long
                ) {
                    tvTitleModule.text = moduleList[position].moduleName
                    moduleViewModel.getAllModulesByModuleID(moduleList[position].id, "all")
                    loadData(moduleList[position].id.toInt(), this@ModuleActivity)
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {
                }
            }
        }
    }

    // The toolbar Up arrow behaves like the back button; any other item falls through to the
    // default handling.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    // Passes moduleID and the context straight into ModuleViewPagerAdapter along with the fetched
    // result.
    private fun loadData(moduleID: Int, contx: Context) {
        moduleViewModel.allModuleResult.observeAnswer(this, Observer {
            // Null results are ignored, so the pager keeps its previous adapter.
            if (it != null) {
                val fragAdapter =
                        ModuleViewPagerAdapter(supportFragmentManager, it, moduleID, contx)
                // The new adapter and the fragment manager are handed to the swapAdapter
                // extension.
                viewPager_Module.swapAdapter(fragAdapter,supportFragmentManager)
                // Clears every tab listener, including the one added by an earlier
                // setupWithViewPager and the custom one below. Without this, listeners from older
                // adapters would pile up on each module change.
                tabLayout_Module.clearOnTabSelectedListeners()
                tabLayout_Module.setupWithViewPager(viewPager_Module)

                //set custom tab
                for (i in 0 until tabLayout_Module.tabCount) {
                    // setupWithViewPager recreates the tabs, so the custom views must be set after
                    // it, one per page.
                    val tab = tabLayout_Module.getTabAt(i)
                    tab!!.customView = fragAdapter.getTabView(i)
                }

                tabLayout_Module.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    // Marks the view returned by getTabView for the tab's position as selected;
                    // onTabUnselected clears the same flag.
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        val view = fragAdapter.getTabView(tab.position)
                        view!!.isSelected = true
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {
                        val view = fragAdapter.getTabView(tab.position)
                        view!!.isSelected = false
                    }

                    override fun onTabReselected(tab: TabLayout.Tab) {

                    }
                })
            }
        })
    }
}
