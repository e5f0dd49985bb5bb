/*
 * Runs a feedback form where the user picks a reason from a custom dropdown, types a suggestion
 * and taps one of four reaction images, then posts the three values through FeedbackViewModel.
 * Three boolean flags, one per input, are recomputed by checkRequirements after each change and
 * together decide whether the submit button is enabled. The reason list reaches feedbackList
 * through a LiveData observer, and the dropdown builds its adapter from that field each time it
 * opens. On submit, a true Flag in the answer shows a success dialog and clears the form, while a
 * false Flag shows a retry toast.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.FeedbackSpinnerItemViewAdapter
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.utils.observeAnswer
import com.solvivan.org.mm.viewmodels.FeedbackViewModel
import com.solvivan.org.mm.vos.FeedbackList
import com.solvivan.org.mm.vos.FeedbackReturn

import kotlinx.android.synthetic.main.activity_feedback.*
import kotlinx.android.synthetic.main.feedback_custom_alert_dialog.view.*

class FeedbackActivity : AppCompatActivity(), AdapterView.OnItemSelectedListener {

    // Starts empty and is replaced, not changed in place, by the list observer, so a dropdown
    // opened before the data arrives shows no rows.
    private var feedbackList : List<FeedbackList> = ArrayList()

    // Assigned in onCreate before any listener can run, which is why later calls use the non-null
    // assertion.
    var feedbackViewModel: FeedbackViewModel? = null
    var feedbackReturn: FeedbackReturn? = null

    // One flag per required input; checkRequirements enables submit only when all three are true.
    private var feedbackReason: Boolean = false
    private var feedbackDescription: Boolean = false
    private var feedbackReact: Boolean = false

    // Zero means no reason or reaction is chosen yet; a zero reactNumber blocks the submit
    // handler.
    var reasonID: Int = 0
    var reactNumber: Int = 0

    companion object {

        /**
         * Builds an explicit intent so callers can start this screen without naming the class
         * themselves.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, FeedbackActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)

        val toolbar: Toolbar = findViewById(R.id.toolbar_Feedback)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar
        // Clears the toolbar title so only the up arrow shows.
        title = ""

        // All three flags are still false here, so this starts the submit button disabled.
        checkRequirements()

        // When offline, the form is hidden and the connection layout shown, but setup still
        // continues below.
        if (!isNetworkConnected(this)){
            layout_Feedback.visibility = View.GONE
            layout_connection.visibility = View.VISIBLE
        }


        // ViewModelProviders ties the view model to this activity, so it outlives configuration
        // changes.
        feedbackViewModel = ViewModelProviders.of(this).get(FeedbackViewModel::class.java)

        // Requests the reasons before observing; the observer is bound to this activity's
        // lifecycle and only copies the list into the field.
        feedbackViewModel!!.getFeedbackList_2()

        feedbackViewModel!!.feedbackList.observe(this, object : Observer<List<FeedbackList>> {
            override fun onChanged(aList: List<FeedbackList>) {
                feedbackList = aList
            }
        })

        llSpinner.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onSlideViewButtonClick()
            }
        })


        // Keeps scrolling inside the text field instead of handing it to the parent
        editTextFeedback.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                if (view.id == R.id.editTextFeedback) {
                    view.parent.requestDisallowInterceptTouchEvent(true)
                    // Masking drops the pointer index bits, so a lift is seen as ACTION_UP
                    // whatever pointer index it carries.
                    when (event.action and MotionEvent.ACTION_MASK) {
                        MotionEvent.ACTION_UP -> view.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
                // Returning false lets the text field still handle the touch itself, so typing and
                // cursor placement keep working.
                return false
            }
        })


        editTextFeedback.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Reads the field rather than s; text of only spaces, such as " ", counts as a filled
            // description.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val description = editTextFeedback.text.toString()
                if (description.isEmpty()) {
                    feedbackDescription = false
                    checkRequirements()
                } else {
                    feedbackDescription = true
                    checkRequirements()
                }

            }

        })

        // One animation object is shared by all four reaction images.
        val satisfyReact: Animation = AnimationUtils.loadAnimation(this, R.anim.img_click)


        // Each reaction handler selects its own image, deselects the other three, and stores a
        // code: 1 for this one, 2 most satisfied, 3 unsatisfied, 4 most unsatisfied.
        imgViewSatisfy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                imgViewSatisfy.isSelected = true
                imgViewMostSatisfy.isSelected = false
                imgViewUnSatisfy.isSelected = false
                imgViewMostUnSatisfy.isSelected = false

                imgViewSatisfy.startAnimation(satisfyReact)

                feedbackReact = true
                checkRequirements()
                reactNumber = 1
            }
        })

        imgViewMostSatisfy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                imgViewSatisfy.isSelected = false
                imgViewMostSatisfy.isSelected = true
                imgViewUnSatisfy.isSelected = false
                imgViewMostUnSatisfy.isSelected = false

                imgViewMostSatisfy.startAnimation(satisfyReact)

                feedbackReact = true
                checkRequirements()
                reactNumber = 2
            }
        })

        imgViewUnSatisfy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                imgViewSatisfy.isSelected = false
                imgViewMostSatisfy.isSelected = false
                imgViewUnSatisfy.isSelected = true
                imgViewMostUnSatisfy.isSelected = false

                imgViewUnSatisfy.startAnimation(satisfyReact)

                feedbackReact = true
                checkRequirements()
                reactNumber = 3
            }
        })

        imgViewMostUnSatisfy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                imgViewSatisfy.isSelected = false
                imgViewMostSatisfy.isSelected = false
                imgViewUnSatisfy.isSelected = false
                imgViewMostUnSatisfy.isSelected = true

                imgViewMostUnSatisfy.startAnimation(satisfyReact)

                feedbackReact = true
                checkRequirements()
                reactNumber = 4
            }
        })


        submitBtnFeedback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Local to this tap, so each new observer starts at zero and shows the success
                // dialog at most once.
                var count = 0
                // Checks run in order and report only the first missing input; the reason check
                // relies on the label still holding this exact placeholder text, which the success
                // reset writes back.
                if (tvSpinnerFeedback.text.toString() == "Choose a reason") {
                    Toast.makeText(applicationContext, "Please choose a reason!", Toast.LENGTH_SHORT).show()
                }else if (editTextFeedback.text.toString() == ""){
                    editTextFeedback.error = "Please fill your suggestion!"
                }else if (reactNumber == 0){
                    Toast.makeText(applicationContext, "Please select your reaction!", Toast.LENGTH_SHORT).show()
                }else {

                    // Repeats the three checks already passed above, so this branch always holds
                    // when reached.
                    if (tvSpinnerFeedback.text.toString() != "Choose a reason" && editTextFeedback.text.toString() != "" && reactNumber != 0){

                        feedbackViewModel!!.postFeedback(reasonID, editTextFeedback.text.toString(), reactNumber)

                        // Each submit tap replaces the earlier observer with a new one that keeps
                        // its own count. The return already held before this post is skipped.
                        feedbackViewModel!!.feedbackReturn.observeAnswer(this@FeedbackActivity, object : Observer<FeedbackReturn> {
                            override fun onChanged(fr: FeedbackReturn) {
                                feedbackReturn = fr
                                Log.d("feedback return", feedbackReturn.toString())
                                // A false Flag is reported as a connection error, and that toast
                                // is not limited by count.
                                if (feedbackReturn!!.Flag){

                                    if (count == 0) {
                                        showSuccessDialog()

                                        // Clearing the text fires the watcher, which sets the
                                        // description flag false and disables submit again.
                                        editTextFeedback.setText("")
                                        tvSpinnerFeedback.text = "Choose a reason"
                                        reactNumber = 0
                                        reasonID = 0
                                        imgViewSatisfy.isSelected = false
                                        imgViewMostSatisfy.isSelected = false
                                        imgViewUnSatisfy.isSelected = false
                                        imgViewMostUnSatisfy.isSelected = false

                                        count ++

                                    }
                                }else{
                                    Toast.makeText(applicationContext, "Connection error, Try again!", Toast.LENGTH_SHORT).show()
                                }
                            }
                        })

                    }

                }
            }

        })
    }

    // Bodies are empty, so selection events do nothing in this activity.
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    // Example: reason picked and text typed but no reaction tapped gives true && true && false, so
    // the button stays disabled.
    private fun checkRequirements() {
        submitBtnFeedback.isEnabled = ((feedbackReason && feedbackDescription) && feedbackReact)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    // The arrow image's selected state doubles as the open or closed state of the dropdown.
    private fun onSlideViewButtonClick() {
        if (imgUpDownSpinnerFeedback.isSelected) {
            imgUpDownSpinnerFeedback.isSelected = false
            // INVISIBLE rather than GONE keeps the card's space in the layout.
            cvSpinnerItemView.visibility = View.INVISIBLE
            llSpinner.setBackgroundResource(R.drawable.border_tv_bg_gray)

        } else {
            imgUpDownSpinnerFeedback.isSelected = true
            cvSpinnerItemView.visibility = View.VISIBLE

            // A new layout manager and adapter are set on each opening, so a list that arrived
            // since the last opening is shown.
            rvSpinnerItem.layoutManager = LinearLayoutManager(this)
            llSpinner.setBackgroundResource(R.drawable.border_tv_bg_blue)

            val adapter = FeedbackSpinnerItemViewAdapter(feedbackList, object : FeedbackSpinnerItemViewAdapter.OnItemClickListener {
                // Indexes the current feedbackList field, then closes the dropdown and marks the
                // reason as given.
                override fun onItemcClick(position: Int) {
                    tvSpinnerFeedback.text = feedbackList[position].reason
                    reasonID = feedbackList[position].ID
                    cvSpinnerItemView.visibility = View.INVISIBLE
                    imgUpDownSpinnerFeedback.isSelected = false
                    feedbackReason = true
                    checkRequirements()
                }

            })
            rvSpinnerItem.setHasFixedSize(true)
            rvSpinnerItem.adapter = adapter
        }
    }


    fun showSuccessDialog(){
        // Inflated with no parent because the dialog supplies its own window.
        val dialogView: View = LayoutInflater.from(this).inflate(R.layout.feedback_custom_alert_dialog, null)

        val builder =
            AlertDialog.Builder(this)
                .setView(dialogView)
        // show() both creates and displays the dialog; the window settings below are applied after
        // it is visible.
        val alertDialog = builder.show()

        // Back presses and outside taps cannot dismiss it, so the close button is the only exit.
        alertDialog.setCancelable(false)



        val animation: Animation = AnimationUtils.loadAnimation(this, R.anim.img_float)
        dialogView.imgViewFeedbackAlert.startAnimation(animation)

        val layoutParams = WindowManager.LayoutParams()
        // Copies the current window attributes first so only width, height, gravity and animation
        // are changed.
        layoutParams.copyFrom(alertDialog.window?.attributes)
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.CENTER
        layoutParams.windowAnimations =
            R.style.DialogAnimation
        alertDialog.window?.attributes = layoutParams

        dialogView.closeDialogFeedback.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                alertDialog.dismiss()

                // After dismissing, runs back navigation, which leaves the feedback screen.
                onBackPressed()
            }
        })
    }

}
