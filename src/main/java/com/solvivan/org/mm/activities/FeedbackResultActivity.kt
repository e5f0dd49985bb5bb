/*
 * Collects a reason and a suggestion about one result, identified by the "termDetailID" intent
 * extra, and submits them through SaveResultIssueViewModel. The submit click checks both fields,
 * asks the view model to save, then observes its resultIssue LiveData. When a SaveResultIssue
 * arrives, a toast shows if its Flag is set, and the screen closes either way. The toolbar's up
 * arrow is routed to the back action.
 */
package com.solvivan.org.mm.activities

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.solvivan.org.mm.R
import com.solvivan.org.mm.viewmodels.SaveResultIssueViewModel
import com.solvivan.org.mm.vos.SaveResultIssue

class FeedbackResultActivity : AppCompatActivity() {
    /**
     * Obtained inside the submit click, so it is uninitialised until the first valid submission;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var saveResultIssueViewModel: SaveResultIssueViewModel
    /**
     * Holds the last SaveResultIssue delivered to the observer and is set only inside onChanged.
     */
    lateinit var resultIssue: SaveResultIssue

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result_feedback)

        val toolbar: Toolbar = findViewById(R.id.toolbar_FeedbackResult)
        setSupportActionBar(toolbar)

        val ab = supportActionBar
        if(ab != null) ab.setDisplayHomeAsUpEnabled(true)
        supportActionBar
        // An empty activity title leaves the toolbar, installed as the action bar, without title
        // text.
        title = ""

        // Defaults to 0 when the launching intent has no "termDetailID" extra, and that 0 is then
        // sent with the issue.
        val termDetailID = intent.getIntExtra("termDetailID",0)

        val submitButton = findViewById<Button>(R.id.submitBtnFeedbackResult)
        submitButton.setOnClickListener(object: View.OnClickListener  {
            override fun onClick(v: View?) {

                // Both fields must be non-empty to submit; otherwise only the first empty field
                // gets an error, with the reason checked before the suggestion.
                if (findViewById<EditText>(R.id.etReasonFeedbackResult).text.isNotEmpty()
                    && findViewById<EditText>(R.id.editTextFeedbackResult).text.isNotEmpty()
                ) {
                    val reason = findViewById<EditText>(R.id.etReasonFeedbackResult).text.toString()
                    val suggestion = findViewById<EditText>(R.id.editTextFeedbackResult).text.toString()

                    this@FeedbackResultActivity.saveResultIssueViewModel =
                        ViewModelProviders.of(this@FeedbackResultActivity).get(SaveResultIssueViewModel::class.java)

                    // The save is requested before the observer is attached; it still gets the
                    // value because LiveData hands its latest value to a newly attached active
                    // observer.
                    saveResultIssueViewModel.saveResultIssue(termDetailID, reason,suggestion)

                    saveResultIssueViewModel.resultIssue.observe(this@FeedbackResultActivity as LifecycleOwner, object: Observer<SaveResultIssue> {
                        override fun onChanged(result: SaveResultIssue) {
                            Log.d("IncreaseMostViewerCount", result.toString())
                            resultIssue = result
                            if (resultIssue.Flag){
                                Toast.makeText(this@FeedbackResultActivity,"Successfully submitted your issue!!",Toast.LENGTH_SHORT).show()
                            }
                            // finish runs whatever Flag holds, so a false Flag closes the screen
                            // with no toast.
                            finish()
                        }
                    })
                }
                else if (findViewById<EditText>(R.id.etReasonFeedbackResult).text.isEmpty()) {
                    findViewById<EditText>(R.id.etReasonFeedbackResult).error = "Pls input a reason!"
                }else if (findViewById<EditText>(R.id.editTextFeedbackResult).text.isEmpty()){
                    findViewById<EditText>(R.id.editTextFeedbackResult).error = "Pls commit your suggestion!"
                }
            }
        })

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // android.R.id.home is the id the up arrow reports once setDisplayHomeAsUpEnabled is
            // on.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
