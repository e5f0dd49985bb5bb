/*
 * Starts a password reset from an email address. Each change to the email field re-checks it with
 * isEmailValid, and once the address passes, the Next button is marked selected and goToNext
 * attaches its click handler. A click shows a progress dialog for a fixed 2.5 seconds, asks
 * UserInfoViewModel to send a reset code and observes forgotPwResponse. A message of exactly
 * "Successfully Sent" opens ConfirmResetCodeActivity with the email and the returned ReferenceKey,
 * and any other message shows a toast.
 */
package com.solvivan.org.mm.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cc.cloudist.acplibrary.ACProgressFlower

import com.solvivan.org.mm.R
import com.solvivan.org.mm.utils.isEmailValid
import com.solvivan.org.mm.utils.observeAnswer
import com.solvivan.org.mm.utils.showToast
import com.solvivan.org.mm.viewmodels.UserInfoViewModel
import com.solvivan.org.mm.vos.TwoFactorAuthResponse

class ForgetPasswordActivity : AppCompatActivity() {

    /**
     * Assigned only inside the Next click handler, so it is unset until the first click.
     */
    lateinit var viewModel: UserInfoViewModel
    /**
     * Holds the last TwoFactorAuthResponse from the observer; the `!!` on delivery means it is
     * never null once set.
     */
    lateinit var response: TwoFactorAuthResponse

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password)

        val nextButton = findViewById<Button>(R.id.Next)
        // Next starts unclickable and has no click listener until goToNext runs.
        nextButton.setClickable(false)

        findViewById<EditText>(R.id.etMailForgotPw).addTextChangedListener( object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?, start: Int,
                count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int,
                before: Int, count: Int
            ) {
                val mail = findViewById<EditText>(R.id.etMailForgotPw).text.toString()

                // The selected state is recomputed on every text change from whether the current
                // text passes isEmailValid.
                findViewById<Button>(R.id.Next).isSelected =
                    findViewById<EditText>(R.id.etMailForgotPw).isEmailValid(mail)
                // Nothing here reverts clickable or removes the listener when the text later stops
                // being valid, so once enabled, Next stays active and only isSelected changes.
                if (findViewById<Button>(R.id.Next).isSelected) {
                    findViewById<Button>(R.id.Next).setClickable(true)
                    // Runs on every change while the text is valid, each time replacing Next's
                    // listener with a fresh one that reads the email at click time.
                    this@ForgetPasswordActivity.goToNext()
                }
            }
        })

        findViewById<ImageView>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    fun goToNext() {
        findViewById<Button>(R.id.Next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // The field can be emptied after the listener is attached, so the click checks for
                // empty text again and sets an error instead of sending a request.
                if (findViewById<EditText>(R.id.etMailForgotPw).text.toString().length == 0) {
                    findViewById<EditText>(R.id.etMailForgotPw).error = "Empty email address"
                } else {
                    val dialog = ACProgressFlower.Builder(this@ForgetPasswordActivity)
                        .direction(100)
                        .themeColor(Color.WHITE)
                        .text("Loading Please Wait...")
                        .textSize(20)
                        .textColor(Color.WHITE)
                        .fadeColor(Color.DKGRAY).build()
                    dialog.show();
                    // Dismiss the loading dialog after a fixed delay
                    val handler: Handler = Handler()
                    // The 2500 ms dismissal does not depend on the response, so the dialog may
                    // close before or after the reply arrives.
                    handler.postDelayed(object: Runnable {
                        override fun run() {
                            dialog.dismiss()
                        }

                    }, 2500L);

                    // This text is read at click time and is also put into the intent for the next
                    // screen.
                    val mail = findViewById<EditText>(R.id.etMailForgotPw).text.toString()
                    this@ForgetPasswordActivity.viewModel =
                        ViewModelProviders.of(this@ForgetPasswordActivity).get(UserInfoViewModel::class.java)
                    this@ForgetPasswordActivity.viewModel.forgotPassword(mail)
                    this@ForgetPasswordActivity.viewModel.forgotPwResponse.observeAnswer(
                        this@ForgetPasswordActivity as LifecycleOwner,
                        object : Observer<TwoFactorAuthResponse> {
                            override fun onChanged(twoFactorAuthResponse: TwoFactorAuthResponse?) {
                                // The `!!` throws NullPointerException if a null response is
                                // delivered.
                                this@ForgetPasswordActivity.response = twoFactorAuthResponse!!
                                // Success is an exact string match on the message; any other text,
                                // including a change of case, goes to the toast branch.
                                if (this@ForgetPasswordActivity.response.message == "Successfully Sent") {
                                    val intent = Intent(
                                        this@ForgetPasswordActivity,
                                        ConfirmResetCodeActivity::class.java
                                    )
                                    intent.putExtra("email", mail)
                                    // The ReferenceKey from the response travels with the email
                                    // under the keys "email" and "ReferenceKey"; this activity is
                                    // not finished, so it stays on the back stack.
                                    intent.putExtra(
                                        "ReferenceKey",
                                        twoFactorAuthResponse.ReferenceKey
                                    )
                                    this@ForgetPasswordActivity.startActivity(intent)
                                } else {
                                    showToast(this@ForgetPasswordActivity, "Sth wrong! Pls try again.")
                                }
                            }
                        })
                }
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
}
