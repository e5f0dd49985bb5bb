/*
 * Lets a user set a new password for the email passed in the launching intent, with show/hide
 * toggles on both password fields. onCreate wires the toggles, a text watcher on the confirm field
 * and the back arrow, then calls goToNext, which installs the reset button's click handler. That
 * handler checks both fields. Only when both have at least six characters and match does it get
 * UserInfoViewModel, request the reset and observe resetPwResponse. A response carrying the exact
 * success message opens a dialog that leads to LoginActivity; any other message is shown as a
 * toast.
 */
package com.solvivan.org.mm.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.solvivan.org.mm.R
import com.solvivan.org.mm.utils.observeAnswer
import com.solvivan.org.mm.utils.showToast
import com.solvivan.org.mm.viewmodels.UserInfoViewModel
import com.solvivan.org.mm.vos.ResetPassword
import com.solvivan.org.mm.vos.ResetPwResponse

import kotlinx.android.synthetic.main.activity_reset_password.*

class ResetPasswordActivity : AppCompatActivity() {
    // Stays null until the first valid reset click; after that the handler fetches it from
    // ViewModelProviders, which returns the instance scoped to this activity.
    var viewModel: UserInfoViewModel? = null
    // True while the new-password field shows plain text; imgVisibilityNewPw's selected state is
    // kept equal to it.
    internal var isVisible = false
    private var isRePwVisible = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)
        // Passed unchanged into every goToNext call and from there into the ResetPassword request.
        val email = intent.getStringExtra("email")
        imgVisibilityNewPw.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Each tap flips between plain and masked text, and setSelection then puts
                        // the caret after the last character whatever the swap did to it.
                        if (!isVisible) {
                            isVisible = true
                            imgVisibilityNewPw.isSelected = true
                            etNewPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                            etNewPassword.setSelection(etNewPassword.text.length)
                        } else {
                            isVisible = false
                            imgVisibilityNewPw.isSelected = false
                            etNewPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                            etNewPassword.setSelection(etNewPassword.text.length)
                        }
                    }
                }
        )
        imgVisibilityRePw.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (!isRePwVisible) {
                            isRePwVisible = true
                            imgVisibilityRePw.isSelected = true
                            // This toggle keeps its own flag, separate from the
                            // new-password toggle.
                            etConfirmPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                            etConfirmPassword.setSelection(etConfirmPassword.text.length)
                        } else {
                            isRePwVisible = false
                            imgVisibilityRePw.isSelected = false
                            etConfirmPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                            etConfirmPassword.setSelection(etConfirmPassword.text.length)
                        }
                    }
                }
        )
        etConfirmPassword.addTextChangedListener(
                object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {}
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        // The reset button is armed once both fields have the same length
                        val password = etConfirmPassword.text.toString()
                        // Only lengths are compared, so "abcdef" and "abcxyz" select the button
                        // even though they differ; the click handler still rejects that pair with
                        // the mismatch toast.
                        btn_reset.isSelected = etNewPassword.text.length == password.length
                        if (btn_reset.isSelected)
                            // Each match replaces the btn_reset handler, with the same email
                            // captured.
                            goToNext(email)
                    }
                }
        )
        // Installs the handler at start, so the button responds before the confirm field is ever
        // edited; the button's selected state is a visual cue, not a gate on clicks.
        goToNext(email)
        imgBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The back arrow behaves like the system back action.
                onBackPressed()
            }

        })

    }

    fun goToNext(email: String) {
        btn_reset.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val pass = etNewPassword.text.toString()
                val rePass = etConfirmPassword.text.toString()
                // The two when blocks run independently, so one click can flag both fields; each
                // block reports only its first failing rule, so an empty field gets the fill
                // message rather than the length message.
                when {
                    pass.isEmpty() -> {
                        etNewPassword.error = "Pls fill your new password."
                    }
                    pass.length < 6 -> {
                        etNewPassword.error = "Use 6 characters or more."
                    }
                }
                when {
                    rePass.isEmpty() -> {
                        etConfirmPassword.error = "Pls fill your confirm password."
                    }
                    rePass.length < 6 -> {
                        etConfirmPassword.error = "Use 6 characters or more."
                    }
                    // The mismatch is checked only after rePass passes its own rules, so "abcdef"
                    // against "abc" marks the confirm field instead of showing the toast.
                    pass != rePass -> {
                        showToast(this@ResetPasswordActivity, "Password doesn't match.\n Please Try again!")
                    }
                }

                // The request goes out only when both lengths pass and the texts are equal:
                // "secret1"/"secret1" reaches resetPassword, while "secret1"/"secret2" stops at
                // the toast above.
                if (pass.length >= 6 && rePass.length >= 6) {
                    if (pass == rePass) {
                        viewModel = ViewModelProviders.of(this@ResetPasswordActivity).get(UserInfoViewModel::class.java)
                        viewModel!!.resetPassword(ResetPassword(email, pass, rePass))
                        // The observer is registered with this activity as lifecycle owner, right
                        // after the request is started.
                        viewModel!!.resetPwResponse.observeAnswer(this@ResetPasswordActivity, Observer<ResetPwResponse> { response ->
                            if (response.message == "Password Reset Successfully!.") {
                                val dialogBuilder = AlertDialog.Builder(this@ResetPasswordActivity)
                                val inflater = this@ResetPasswordActivity.layoutInflater
                                val dialogView = inflater.inflate(R.layout.reset_password_alert_dialog, null)
                                dialogBuilder.setView(dialogView)
                                // With cancel disabled, back presses and outside taps leave the
                                // dialog open; only closeAlert closes it, opening LoginActivity
                                // and finishing this screen.
                                dialogBuilder.setCancelable(false)
                                val closeDialog = dialogBuilder.create()

                                dialogView.findViewById<ImageView>(R.id.closeAlert).setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        closeDialog.dismiss()
                                        this@ResetPasswordActivity.startActivity(Intent(this@ResetPasswordActivity, LoginActivity::class.java))
                                        finish()
                                    }
                                })
                                closeDialog.window?.attributes?.windowAnimations = R.style.MyDialogAnimation //style id
                                closeDialog.show()
                                // The size is set after show(): the window's attributes are
                                // copied, width and height are set to 900 and 750 pixels, and the
                                // copy is written back together with a transparent background.
                                val layoutParams = WindowManager.LayoutParams()
                                layoutParams.copyFrom(closeDialog.window?.attributes)
                                layoutParams.width = 900
                                layoutParams.height = 750
                                closeDialog.window?.setBackgroundDrawableResource(R.color.transparent)
                                closeDialog.window?.attributes = layoutParams
                            } else {
                                showToast(this@ResetPasswordActivity, response.message)
                            }

                        })
                    }
                }

            }

        })


    }
}
