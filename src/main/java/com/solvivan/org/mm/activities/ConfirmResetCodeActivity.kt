/*
 * Drives the step where a user enters the emailed password-reset code: the e-mail and reference
 * key arrive as Intent extras, the masked address is shown, and the next button is wired once six
 * characters are typed. Confirming or resending goes through the activity-scoped
 * UserInfoViewModel, whose LiveData answers are matched against fixed message strings. A confirmed
 * code opens ResetPasswordActivity with the same e-mail. Whichever handler last called
 * setOnClickListener on the next button decides which reference key is sent, the one from the
 * Intent or the one from a resend.
 */
package com.solvivan.org.mm.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cc.cloudist.acplibrary.ACProgressConstant
import cc.cloudist.acplibrary.ACProgressFlower
import com.solvivan.org.mm.R
import com.solvivan.org.mm.utils.observeAnswer
import com.solvivan.org.mm.utils.showToast
import com.solvivan.org.mm.viewmodels.UserInfoViewModel
import com.solvivan.org.mm.vos.TwoFactorAuthResponse
import com.solvivan.org.mm.vos.TwoFactorVerifyResponse

/**
 * Relies on the "email" and "ReferenceKey" extras being present, since both are dereferenced with
 * !! once used.
 */
class ConfirmResetCodeActivity : AppCompatActivity() {
    /**
     * Reassigned on each request, but ViewModelProviders.of(this) hands back the same
     * activity-scoped instance every time, so requests and observed LiveData share one view model.
     */
    var viewModel: UserInfoViewModel? = null
    /**
     * Set only inside the resend observer; reading it before a resend answer has arrived would
     * throw UninitializedPropertyAccessException.
     */
    lateinit var forgotPwResponse: TwoFactorAuthResponse

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_password)
        val btnToNext: Button = findViewById(R.id.ToNext)
        // Starts unclickable so the button does nothing until the code field reaches six
        // characters and a click listener is installed.
        btnToNext.isClickable = false
        val emailStr = intent.getStringExtra("email")
        val referenceKey = intent.getStringExtra("ReferenceKey")
        val resetEtCode: EditText = findViewById(R.id.etResetCode)
        // Only onTextChanged does work; the other two callbacks are required by the TextWatcher
        // interface and left empty.
        resetEtCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {
                // Reads the field again rather than using s, so the length reflects the full
                // current text after the edit.
                val codeStr: String = findViewById<EditText>(R.id.etResetCode).text.toString()
                // Selected state marks a complete code: exactly six characters selects it, any
                // other length clears it.
                findViewById<Button>(R.id.ToNext).isSelected = codeStr.length == 6
                if (findViewById<Button>(R.id.ToNext).isSelected) {
                    findViewById<Button>(R.id.ToNext).isClickable = true
                    // Re-installs the confirm listener each time the text reaches six characters,
                    // replacing any listener a resend set earlier. A later edit down to five
                    // characters leaves the listener in place, so the length checks inside it
                    // still guard the request.
                    goToNext(referenceKey!!, emailStr!!)
                }
            }
        })
        // Mask the local part of the e-mail, keeping its first and last two characters
        val emailComp = emailStr!!.split("@").toTypedArray()
        // Only the part before the first "@" is masked; emailComp[1] supplies the domain, so an
        // address without "@" would fail on that index.
        val emailTemp = emailComp[0]
        val email = emailTemp.toCharArray()
        var star = ""
        // One star per character except two, e.g. a six-character local part "abcdef" gives four
        // stars, and the text built below reads "ab****ef@" plus the domain.
        for (i in 0 until email.size - 2) {
            star += "*"
        }
        val resetResponse: TextView = findViewById(R.id.txtResetCode)
        // Local parts shorter than two characters skip masking and show the address unchanged
        // between the two string resources.
        resetResponse.text = (resources.getString(R.string.txtPwReset1) + "\n "
                + (if (email.size >= 2)
                    "${email[0]}${email[1]}$star${email[email.size - 2]}${email[email.size - 1]}@${emailComp[1]}"
                else emailStr) + ". "
                + resources.getString(R.string.txtPwReset2))
        val tvResendCode: TextView = findViewById(R.id.tvResendCode)
        // Resending clears the typed code, asks for a new one and, on success, rebinds the next
        // button to the new reference key.
        tvResendCode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clearing the text fires onTextChanged with length zero, which deselects the
                // button.
                findViewById<EditText>(R.id.etResetCode).text.clear()
                val flower = ACProgressFlower.Builder(this@ConfirmResetCodeActivity)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text("Loading Please Wait...")
                    .textSize(20)
                    .textColor(Color.WHITE)
                    .fadeColor(Color.DKGRAY).build()
                flower.show()
                // The spinner closes after a fixed 1500 ms whether or not the view model has
                // answered; the Handler posts on the main thread's looper because it is created
                // there.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        flower.dismiss()
                    }
                }, 1500)
                viewModel = ViewModelProviders.of(this@ConfirmResetCodeActivity)
                    .get(UserInfoViewModel::class.java)
                // emailStr was already checked with !! above, so it is non-null here.
                viewModel!!.forgotPassword(emailStr)
                viewModel!!.forgotPwResponse.observeAnswer(this@ConfirmResetCodeActivity,
                    object : Observer<TwoFactorAuthResponse> {
                        override fun onChanged(t: TwoFactorAuthResponse?) {
                            // A null answer throws here; any other answer is kept so the confirm
                            // listener below can read its ReferenceKey.
                            forgotPwResponse = t!!
                            // Only this exact message counts as a successful resend; anything else
                            // is shown to the user as a toast.
                            if (forgotPwResponse.message == "Successfully Sent") {
                                showToast(this@ConfirmResetCodeActivity, t.message)
                                // Replaces the current button listener, so later confirmations use
                                // the reference key from this resend until the field next reaches
                                // six characters and goToNext replaces it again.
                                findViewById<Button>(R.id.ToNext).setOnClickListener(object :
                                    View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        val resetCode =
                                            findViewById<EditText>(R.id.etResetCode).text.toString()
                                        // resetCode comes from toString() and is never null, so
                                        // the safe call only compares the length: zero gives one
                                        // error, one to five gives another.
                                        if (resetCode?.length == 0) {
                                            findViewById<EditText>(R.id.etResetCode).error =
                                                "Pls fill reset code."
                                        } else if (resetCode.length < 6) {
                                            findViewById<EditText>(R.id.etResetCode).error =
                                                "Code length must be 6"
                                        } else {
                                            val flower = ACProgressFlower.Builder(
                                                this@ConfirmResetCodeActivity
                                            )
                                                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                                                .themeColor(Color.WHITE)
                                                .text("Loading Please Wait...")
                                                .textSize(20)
                                                .textColor(Color.WHITE)
                                                .fadeColor(Color.DKGRAY).build()
                                            flower.show()
                                            Handler().postDelayed(object : Runnable {
                                                override fun run() {
                                                    flower.dismiss()
                                                }
                                            }, 1500)
                                            viewModel = ViewModelProviders.of(
                                                this@ConfirmResetCodeActivity
                                            ).get(UserInfoViewModel::class.java)
                                            // Sends the reference key from the resend answer, not
                                            // the one from the Intent.
                                            viewModel!!.forgotPwConfirm(
                                                forgotPwResponse.ReferenceKey,
                                                resetCode
                                            )
                                            viewModel!!.pwConfirmResponse.observeAnswer(
                                                this@ConfirmResetCodeActivity,
                                                object : Observer<TwoFactorVerifyResponse> {
                                                    override fun onChanged(t: TwoFactorVerifyResponse?) {
                                                        // Three messages are handled; any other message
                                                        // produces no feedback and leaves the user on this
                                                        // screen.
                                                        if (t!!.message == "Comfirm ForgotPassword") {
                                                            showToast(
                                                                this@ConfirmResetCodeActivity,
                                                                "Success"
                                                            )
                                                            val intent = Intent(
                                                                this@ConfirmResetCodeActivity,
                                                                ResetPasswordActivity::class.java
                                                            )
                                                            // The e-mail is passed on unmasked so the next
                                                            // screen can identify the account.
                                                            intent.putExtra("email", emailStr)
                                                            startActivity(intent)
                                                        } else if (t.message == "Your code is expired.") {
                                                            showToast(
                                                                this@ConfirmResetCodeActivity,
                                                                "Your code is expired. \n It can use within 2 mins."
                                                            )
                                                        } else if (t.message == "User is not found") {
                                                            showToast(
                                                                this@ConfirmResetCodeActivity,
                                                                "User is not found."
                                                            )
                                                        }
                                                    }

                                                }
                                            )

                                        }
                                    }
                                })
                            } else {
                                // Shows the server's message for any resend outcome other than the
                                // success string.
                                showToast(this@ConfirmResetCodeActivity, t.message)
                            }
                        }
                    })
            }

        })
        val back: ImageView = findViewById(R.id.img_reset_password_confirm)
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Uses the normal back handling, which finishes this activity unless something
                // else intercepts it.
                onBackPressed()
            }
        })

    }

    /**
     * Installs the confirm handler that uses the reference key and e-mail from the Intent; it
     * sends nothing itself, only on a later click.
     */
    fun goToNext(referenceKey: String, emailStr: String) {
        findViewById<Button>(R.id.ToNext).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Same checks as the resend path: empty gives one error, one to five characters
                // another, and six or more sends the request.
                val resetCode = findViewById<EditText>(R.id.etResetCode).text.toString()
                if (resetCode?.length == 0) {
                    findViewById<EditText>(R.id.etResetCode).error = "Pls fill reset code."
                } else if (resetCode.length < 6) {
                    findViewById<EditText>(R.id.etResetCode).error = "Code length must be 6"
                } else {
                    val flower = ACProgressFlower.Builder(this@ConfirmResetCodeActivity)
                        .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                        .themeColor(Color.WHITE)
                        .text("Loading Please Wait...")
                        .textSize(20)
                        .textColor(Color.WHITE)
                        .fadeColor(Color.DKGRAY).build()
                    flower.show()
                    // The spinner is tied to a 1500 ms timer, not to the response, so it may close
                    // before or after the result arrives.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            flower.dismiss()
                        }
                    }, 1500)
                    viewModel = ViewModelProviders.of(this@ConfirmResetCodeActivity)
                        .get(UserInfoViewModel::class.java)
                    // Starts the check; the result comes back through pwConfirmResponse, observed
                    // on the next line.
                    viewModel!!.forgotPwConfirm(referenceKey, resetCode)
                    // Observing with the activity as owner ties delivery to its lifecycle, so
                    // results arrive only while the screen is active.
                    viewModel!!.pwConfirmResponse.observeAnswer(this@ConfirmResetCodeActivity,
                        object : Observer<TwoFactorVerifyResponse> {
                            override fun onChanged(t: TwoFactorVerifyResponse?) {
                                // On the expected confirmation, moves to ResetPasswordActivity
                                // carrying the e-mail; this activity stays on the back stack
                                // because it is not finished.
                                if (t!!.message == "Comfirm ForgotPassword") {
                                    showToast(this@ConfirmResetCodeActivity, "Success")
                                    val intent = Intent(
                                        this@ConfirmResetCodeActivity,
                                        ResetPasswordActivity::class.java
                                    )
                                    intent.putExtra("email", emailStr)
                                    startActivity(intent)
                                } else if (t!!.message == "Your code is expired.") {
                                    // The expiry and unknown-user messages are turned into fixed
                                    // toasts rather than echoing the server text.
                                    showToast(
                                        this@ConfirmResetCodeActivity,
                                        "Your code is expired. \n It can use within 2 mins."
                                    )
                                } else if (t!!.message == "User is not found") {
                                    showToast(
                                        this@ConfirmResetCodeActivity,
                                        "User is not found."
                                    )
                                }
                            }

                        }
                    )

                }
            }
        })
    }
}
