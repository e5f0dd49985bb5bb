/*
 * Builds an FAQ screen with an expandable list of top questions, a list of five question
 * categories, and a search field that opens SearchQuestionActitvity. onCreate must call
 * prepareListData before it creates FaqExpandableTopQuestionListAdapter, because the two lateinit
 * fields that adapter reads are first assigned there. The questions and answers are fixed in code:
 * each question's text is the key for its answer in childAnswerList, while parentQuestionList
 * keeps the display order. Other screens start this one through the companion getIntent.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.FaqExpandableTopQuestionListAdapter
import com.solvivan.org.mm.adapters.FaqQuestionTypeListAdapter
import com.solvivan.org.mm.vos.QuestionType
import kotlinx.android.synthetic.main.activity_faq.*

class FAQActivity : AppCompatActivity() {
    // Maps each question's text to its answer; because the text is the key, two identical
    // questions would share one entry and the later answer would win.
    lateinit var childAnswerList: HashMap<String, String>
    // Holds the order of the questions for the expandable list, since the HashMap keeps no order.
    lateinit var parentQuestionList: MutableList<String>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)
        var toolbar=findViewById<Toolbar>(R.id.toolbar_FAQs)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar
        title = ""
        prepareListData()
        val expandableTopQuestionListAdapter =
            FaqExpandableTopQuestionListAdapter(this, parentQuestionList, childAnswerList)
        expandableViewQuestionFAQ.setAdapter(expandableTopQuestionListAdapter)
        // Each category pairs a drawable with its label; Convocation reuses the General icon.
        val questionTypeListVo = arrayListOf<QuestionType>()
        questionTypeListVo.add(QuestionType(R.drawable.ic_general, "General"))
        questionTypeListVo.add(
            QuestionType(
                R.drawable.ic_courses_and_batches,
                "Courses & Batches"
            )
        )
        questionTypeListVo.add(QuestionType(R.drawable.ic_fees_and_benefits, "Fees & Benefits"))
        questionTypeListVo.add(QuestionType(R.drawable.ic_rules, "Rules of MIU"))
        questionTypeListVo.add(QuestionType(R.drawable.ic_general, "Convocation"))
        rvQuesCategoryFAQ.layoutManager = LinearLayoutManager(this)
        var mAdapter: FaqQuestionTypeListAdapter? = null
        mAdapter = FaqQuestionTypeListAdapter(questionTypeListVo)
        rvQuesCategoryFAQ.adapter = mAdapter
        search_FAQ.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(SearchQuestionActitvity.getIntent(this@FAQActivity))
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    // Must run before either lateinit field is read; it replaces both collections, so calling it
    // again discards any earlier contents.
    private fun prepareListData() {
        parentQuestionList = ArrayList()
        childAnswerList = HashMap()
        val child2Answer =
            "As we already know, this class provides data for an item to the expandableListView. We have inherited this class from BaseExpandableListAdapter class. " +
                    "A constructor has also been defined that accepts context, titleList and dataList. Then, we have overridden some of the methods in this class."
        val child1Answer = arrayListOf(
            child2Answer,
            child2Answer,
            child2Answer,
            child2Answer
        )
        parentQuestionList.add("What does MIU stand for?")
        parentQuestionList.add("How many rooms are there?")
        parentQuestionList.add("What is the installment plan?")
        parentQuestionList.add("May I know MIU contact number?")
         // Pairs the i-th question with the i-th answer, so child1Answer needs at least as many
         // entries as there are questions: there are four of each here, and a fifth question would
         // make get(4) throw.
         for (i in 0 until parentQuestionList.size) {
            childAnswerList.put(parentQuestionList.get(i), child1Answer.get(i))
        }

    }

    companion object {
        /**
         * Lets callers start this screen without naming the class; it needs no extras.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, FAQActivity::class.java)

        }
    }
}
