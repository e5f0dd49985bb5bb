/*
 * Shows one FAQ category, taking its header text from the "title" extra and its icon from the
 * "icon" extra, with R.drawable.ic_general used when no icon is passed. prepareListData fills a
 * fixed list of four questions and a map from each question to its answer. Both are then handed to
 * FaqExpandableTopQuestionListAdapter to drive the expandable list. The data must be prepared
 * before the adapter is built, because both fields are lateinit. The toolbar home button acts as
 * back.
 */
package com.solvivan.org.mm.activities

import android.os.Bundle
import android.view.MenuItem
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.FaqExpandableTopQuestionListAdapter

class QuestionTypeDetailActivity : AppCompatActivity() {

    /**
     * Group labels in display order; the adapter reads questions from here.
     */
    lateinit var parentQuestionList: MutableList<String>
    /**
     * Keyed by question text, so two identical questions would collapse into one entry, and the
     * later answer would win.
     */
    lateinit var childAnswerList: HashMap<String, String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_type_detail)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_QuestionTypeDetail))
        // show back button on toolbar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = ""

        // This local shadows the activity's title property; it may be null if the extra is
        // missing, which leaves the header TextView empty.
        var title = intent.getStringExtra("title")
        var icon = intent.getIntExtra("icon", R.drawable.ic_general)

        var tvDetailTitle = findViewById<TextView>(R.id.tvQuestionDetailTitle)
        tvDetailTitle.text = title
        findViewById<ImageView>(R.id.imgViewQuestionDetail).setImageResource(icon)
        // preparing list data
        prepareListData()

        // Relies on prepareListData having run just above, since reading either lateinit field
        // earlier would throw.
        var expandableListAdapter = FaqExpandableTopQuestionListAdapter(this, parentQuestionList, childAnswerList)
        findViewById<ExpandableListView>(R.id.expandableViewQuestionDetail).setAdapter(expandableListAdapter)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.getItemId()) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }else -> super.onOptionsItemSelected(item)
        }
    }

    private fun prepareListData() {

        parentQuestionList = ArrayList<String>()
        childAnswerList = HashMap<String, String>()

        /**
         * Finally, we will set this list of groups and data list to the adapter. So, the object of adapter will now decide how we will show this in the view.
         */

        // Adding child data
        var answerList = arrayListOf<String>(
            "As we already know, this class provides data for an item to the expandableListView. We have inherited this class from BaseExpandableListAdapter class. A constructor has also been defined that accepts context, titleList and dataList. Then, we have overridden some of the methods in this class.",
            "As we already know, this class provides data for an item to the expandableListView. We have inherited this class from BaseExpandableListAdapter class. A constructor has also been defined that accepts context, titleList and dataList. Then, we have overridden some of the methods in this class.",
            "As we already know, this class provides data for an item to the expandableListView. We have inherited this class from BaseExpandableListAdapter class. A constructor has also been defined that accepts context, titleList and dataList. Then, we have overridden some of the methods in this class.",
            "As we already know, this class provides data for an item to the expandableListView. We have inherited this class from BaseExpandableListAdapter class. A constructor has also been defined that accepts context, titleList and dataList. Then, we have overridden some of the methods in this class."
        )

        parentQuestionList.add("What does MIU stand for?")
        parentQuestionList.add("How many rooms are there?")
        parentQuestionList.add("What is the installment plan?")
        parentQuestionList.add("May I know MIU contact number?")

        // i indexes both lists; step only counts iterations and is never read.
        var i = 0
        // Runs size times, from 3 down to 0, so i goes 0 to 3: the first pass maps "What does MIU
        // stand for?" to answerList[0], and the post-increment moves i to 1. answerList needs at
        // least as many entries as there are questions.
        for (step in (parentQuestionList.size - 1) downTo 0) {
            // Here, we are putting the children data in the data list
            childAnswerList.put(parentQuestionList[i], answerList[i++])
        }
    }
}
