/*
 * Shows a fixed list of question strings in a RecyclerView and narrows it as the user types into
 * the search field. Each text change runs a case-insensitive substring match over the full list
 * and passes the matches to the adapter through setFilter. The search icon's selected state
 * records that the field has been edited and lets a tap on it clear the field. The back arrow and
 * the toolbar home item both leave the screen.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.SearchQuestionResultAdapter

import kotlinx.android.synthetic.main.activity_search_question_actitvity.*

class SearchQuestionActitvity : AppCompatActivity() {
    // Holds the unfiltered questions, and every filter pass reads from it, so it is never narrowed
    // itself.
    private lateinit var questionList: ArrayList<String>

    companion object {
        // Builds an explicit Intent that starts this screen from the given context.
        fun getIntent(context: Context): Intent {
            return Intent(context, SearchQuestionActitvity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_question_actitvity)

        questionList = arrayListOf(
            "What does MIU stand for?", "How many rooms are there?",
            "What is the installment plan?",
            "May I know MIU contact number?", "How many batches are there?",
            "How many students are there?", "How many modules are there?",
            "May I know MIU best earned courses name?", "What is the scholarship plan?"
        )

        // The adapter starts with the full list, so every question shows before any typing.
        val adapter = SearchQuestionResultAdapter(this, questionList)
        rvShowSearchResultList.layoutManager = LinearLayoutManager(this)
        rvShowSearchResultList.adapter = adapter

        EtSearchQuestion.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                rvShowSearchResultList.visibility = View.VISIBLE
            }

            // Any edit selects the icon, and that selection is what lets its click handler below
            // clear the field.
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                img_search_question.isSelected = true
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // Keep only the questions that contain the typed text, ignoring case
                val query = charSequence.toString().toLowerCase()
                // An empty query is contained in every string, so clearing the field restores all
                // nine questions; typing "PLAN" keeps the installment and scholarship questions.
                val filterList = arrayListOf<String>()
                for (item in questionList) {
                    if (item.toLowerCase().contains(query)) {
                        filterList.add(item)
                    }
                }
                adapter.setFilter(filterList)
            }
        })

        img_search_question.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (img_search_question.isSelected) {
                    EtSearchQuestion.text.clear()
                    // This runs after clear(), because clearing fires beforeTextChanged, which
                    // selects the icon again; the reverse order would leave it selected.
                    img_search_question.isSelected = false;
                }
            }
        })

        img_back_arrow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up button is handled the same way as the back arrow.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
}
