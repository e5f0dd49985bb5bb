/*
 * Runs a super admin screen in which choosing a course loads its batches, choosing a batch loads
 * that batch's lecturers, and the lecturers are shown sorted by name with text search and an A–Z
 * jump list. Control passes from the course spinner to loadBatchData, then from the batch spinner
 * to loadLecturerData. Each step's view model observer rebuilds the next spinner or list.
 * courseList, batchList, batch_id and search_adapter are shared state read by the listeners. A
 * spinner position indexes straight into the list that built that spinner's adapter, so the two
 * must be filled in the same order.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.LecturerListAdapter
import com.solvivan.org.mm.adapters.SearchSuperAdminLecturerAdapter
import com.solvivan.org.mm.adapters.WordListAdapter
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.utils.observeAnswer
import com.solvivan.org.mm.utils.spinnerHeight
import com.solvivan.org.mm.viewmodels.BatchViewModel
import com.solvivan.org.mm.viewmodels.CourseViewModel
import com.solvivan.org.mm.viewmodels.LecturerViewModel
import com.solvivan.org.mm.vos.Batch
import com.solvivan.org.mm.vos.Course
import com.solvivan.org.mm.vos.LecturerT

import kotlinx.android.synthetic.main.activity_lecturer_timetable_for_super_admin.*

import kotlin.comparisons.compareBy

class LecturerTimetableForSuperAdminActivity : AppCompatActivity() {

    private lateinit var courseViewModel : CourseViewModel
    private lateinit var batchViewModel : BatchViewModel
    private lateinit var lecturerViewModel: LecturerViewModel

    /**
     * courseList and courseNameList are filled in the same order, so spinner position i names
     * courseList[i].
     */
    var courseList : List<Course> = listOf()
    var batchList : List<Batch> = listOf()
    var courseNameList = ArrayList<String>()
    var lecturerList : List<LecturerT> = ArrayList()

    var adapter : LecturerListAdapter? = null
    var search_adapter: SearchSuperAdminLecturerAdapter? = null
    /**
     * Holds the ID of the batch chosen last and is handed to each new search adapter; it stays 0
     * until a batch is picked.
     */
    var batch_id : Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lecturer_timetable_for_super_admin)

        this.setSupportActionBar(toolbar_LecturerTimetalbeAdmin)
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = ""

        // Only view visibility changes here; the view models below are still created and queried
        // when offline.
        if (!isNetworkConnected(this)){
            layout_LTimetableAdmin.visibility = View.GONE
            searchLayout_LTimetableAdmin.visibility = View.GONE
            layout_LTimetableSpinnerAdmin.visibility = View.GONE
            layout_connection.visibility = View.VISIBLE
        }

        // Alphabet index used to jump through the lecturer list
        val words = arrayListOf("A","B","C","D","E","F","G","H","I","J","K","L","M","N"
            ,"O","P","Q","R","S","T","U","V","W","X","Y","Z")

        var context : Context = this

        courseViewModel = ViewModelProviders.of(this).get(CourseViewModel::class.java)
        courseViewModel.getAllCourse()
        courseViewModel.courseList.observe(this, Observer<List<Course>> { courses ->
            Log.d("MostViewNews","${courses.size}")
            courseList = courses
            // The height helper is applied only for five or more entries, so 4 courses keep the
            // spinner's default height, while 5 or more get it.
            if (courseList.size >= 5){
                spinnerHeight(spinnerCourseLTimetableAdmin)
            }
            courseNameList.clear()
            for (i in 0 until courseList.size){
                courseNameList.add(courses.get(i).courseName)
            }
            spinnerCourseLTimetableAdmin.adapter = ArrayAdapter(context, R.layout.row_spinner_item_view, courseNameList)
        })

        spinnerCourseLTimetableAdmin.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parentView: AdapterView<*>?) {

            }

            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
                // Works only because courseNameList was built from courseList in the same order,
                // so the spinner position picks the matching course ID.
                loadBatchData(courseList.get(position).ID)
            }
        }

        spinnerBatchLTimetableAdmin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parentView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // batch_id is set before loadLecturerData runs, so the adapter built in its
                // observer receives this batch.
                batch_id = batchList.get(position).ID
                // An empty name is passed, so the lookup is driven by the batch ID alone.
                loadLecturerData(batchList.get(position).ID,"")
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {

            }
        }

        rvWordsLecturer.layoutManager = LinearLayoutManager(context)
        rvWordsLecturer.adapter = WordListAdapter(words,context,{ word -> itemClicked(word) })

        EtSearchLecturer.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // search_adapter is assigned only in the loadLecturerData observer, so typing before
                // a lecturer list has arrived filters nothing.
                search_adapter?.filter(s.toString())
                rvLecturerList?.adapter = search_adapter
            }

        })
    }

    private fun itemClicked(word: String) {
        // keywordFilter turns the letter into a list position. When no lecturer list has arrived
        // yet, search_adapter is null and the click does nothing.
        var position = search_adapter?.keywordFilter(word) ?: return

        val resId = R.anim.recycler_layout_animation
        val animation = AnimationUtils.loadLayoutAnimation(applicationContext, resId)
        rvLecturerList.layoutAnimation = animation
        rvLecturerList.scrollToPosition(position)
        // The !! cannot fail here, because a null adapter already returned at the elvis above.
        search_adapter!!.notifyDataSetChanged()

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when(item.itemId){
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    fun loadBatchData(id : Int){

        // ViewModelProviders.of(this).get returns the same instance for this activity, so each new
        // course selection reuses one BatchViewModel.
        batchViewModel = ViewModelProviders.of(this).get(BatchViewModel::class.java)
        batchViewModel.getBatchesByCourseID(id)
        batchViewModel.batchList.observeAnswer(this, Observer<List<Batch>> {list ->
            batchList = list

            if (batchList.size >= 5){
                spinnerHeight(spinnerBatchLTimetableAdmin)
            }
            // Names are added in batchList order, so a batch spinner position maps to the
            // batchList entry read in the batch listener.
            var the_batch = ArrayList<String>()
            for (i in 0 until list.size){
                the_batch.add(batchList.get(i).batchName)
            }
            spinnerBatchLTimetableAdmin.adapter = ArrayAdapter(this, R.layout.row_spinner_item_view, the_batch)
        })
    }

    fun loadLecturerData(id:Int,name: String){

        // Each batch selection asks the same LecturerViewModel instance for a new list.
        lecturerViewModel = ViewModelProviders.of(this).get(LecturerViewModel::class.java)
        lecturerViewModel.getLecturerByBatchID(id,name)
        lecturerViewModel.lecturerList.observe(this, Observer<List<LecturerT>> { list ->
            lecturerList = list

            var lectList = ArrayList<LecturerT>()

            // Sorts by fullName using natural String order, which is case-sensitive. For example,
            // "Zaw", "aye" and "Aye" become "Aye", "Zaw", "aye".
            val newList = lecturerList.sortedWith(compareBy({ it.fullName }))

            for (list in newList){
                lectList.add(list)
            }
            // A new adapter replaces the previous one on every delivered list. The text watcher
            // and the letter index always act on whichever adapter is current.
            search_adapter = SearchSuperAdminLecturerAdapter(lectList,batch_id)
            rvLecturerList?.layoutManager = LinearLayoutManager(this)
            val resId = R.anim.recycler_layout_animation
            val animation = AnimationUtils.loadLayoutAnimation(applicationContext, resId)
            rvLecturerList.layoutAnimation = animation
            rvLecturerList?.adapter = search_adapter

        })
    }

    companion object{
        /**
         * Only builds an explicit intent for this screen; the caller must start it.
         */
        fun getIntent(context: Context) : Intent{
            return Intent(context, LecturerTimetableForSuperAdminActivity::class.java)
        }
    }
}
