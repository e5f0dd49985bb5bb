/*
 * Lets a signed-in user change their password. A button click reads the user id from the "PREFS"
 * preferences and a stored hash from "pw". It checks the three fields in a fixed order and shows
 * the first failure in a custom dialog. Only when every check passes does it post a PasswordChange
 * through SettingViewModel and observe passwordResponse. On the exact success message it stores
 * the new hash, shows a spinner and closes the screen after 1.5 seconds.
 */
package com.solvivan.org.mm.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cc.cloudist.acplibrary.ACProgressConstant
import cc.cloudist.acplibrary.ACProgressFlower
import com.solvivan.org.mm.R
import com.solvivan.org.mm.utils.observeAnswer
import com.solvivan.org.mm.utils.passwordHash
import com.solvivan.org.mm.viewmodels.SettingViewModel
import com.solvivan.org.mm.vos.APIResponse
import com.solvivan.org.mm.vos.PasswordChange
import kotlinx.android.synthetic.main.activity_password_setting.*

class PasswordSettingActivity : AppCompatActivity() {
    private lateinit var settingViewModel: SettingViewModel

    private lateinit var apiResponse: APIResponse
    // These hold the last values read from the three inputs. Each click fills them again, and the
    // error dialog's OK button resets them to empty.
    private var currentPassword=""
    private var newPassword=""
    private var confirmPassworrd=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password_setting)
        setSupportActionBar(toolbar_Password)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
        }
        title = ""


        btnChangePassword.setOnClickListener {
            val sharedPreferences =
                application.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
            // The stored userID must be a decimal integer string; toInt() throws
            // NumberFormatException otherwise, including for the empty default.
            val userId = sharedPreferences.getString("userID", "")!!.toInt()

            currentPassword = etCurrentPassword.text.toString()
            newPassword = etNewPassword.text.toString()
            confirmPassworrd = etConfirmPassword.text.toString()
            // This is the passwordHash of the user id and the last known password, written after a
            // successful change below. It is null if never written, and null then fails the
            // current-password check.
            val changedPw = getSharedPreferences("pw", Context.MODE_PRIVATE).getString("password","")

            // All three fields empty gives one combined message. Otherwise the checks stop at the
            // first failure: current "abc", new "12345", confirm "12345" fails on length before
            // the match or hash checks run.
            if (currentPassword == "" && newPassword == "" && confirmPassworrd == "") {
                showErrorDialog(this,"Need to fill data.")
            }else{
                if(currentPassword.isEmpty()){
                    showErrorDialog(this,"Fill current password!")
                }else if(newPassword.isEmpty()){
                    showErrorDialog(this,"Enter new password!")
                }else if(confirmPassworrd.isEmpty()){
                    showErrorDialog(this,"Enter confirm password!")
                }else if(newPassword.length < 6){
                    showErrorDialog(this,"Use 6 characters or more!")
                } else if(newPassword != confirmPassworrd){
                    showErrorDialog(this,"Password doesn't match!")
                }
                else  if(changedPw != passwordHash(userId.toString(), currentPassword)){
                    showErrorDialog(this,"Current password is incorrect!")
                }
                else   if(changedPw == passwordHash(userId.toString(), newPassword) && changedPw == passwordHash(userId.toString(), confirmPassworrd) ){
                    showErrorDialog(this,"Password already exist!")
                }
                else {
                // The ViewModel is fetched on each valid click; ViewModelProviders returns the
                // same instance for this activity.
                settingViewModel = ViewModelProviders.of(this).get(SettingViewModel::class.java)
                settingViewModel.postPasswordChange(PasswordChange(userId,currentPassword,newPassword,confirmPassworrd))

                    // observeAnswer is the project's own LiveData helper. The handler acts only on
                    // the exact success text; any other message gets no feedback.
                    settingViewModel.passwordResponse.observeAnswer(this, Observer {
                        apiResponse = it
                        if(it.Message == "Update Password Successfully!.".trim()){
                            val mProgressDialog = ACProgressFlower.Builder(this)
                                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                                .themeColor(Color.WHITE)
                                .text("Loading Please Wait...").textSize(20).textColor(Color.WHITE)
                                .fadeColor(Color.DKGRAY).build();

                            mProgressDialog.show()

                            // Dismissing the spinner and finishing wait 1500 ms so the spinner
                            // stays visible. The preference write and the toast below run at once.
                            Handler().postDelayed({
                                mProgressDialog.dismiss()
                                finish()
                            }, 1500)

                            val sharedPreferences =
                                getSharedPreferences("pw", Context.MODE_PRIVATE)
                            val viewHolderCount = sharedPreferences?.edit()
                            // Stores the hash of the new password, so later changes on this device
                            // are checked against it.
                            viewHolderCount?.putString("password", passwordHash(userId.toString(), confirmPassworrd))!!.apply()

                            Toast.makeText(applicationContext, "Update password successfully!", Toast.LENGTH_LONG).show()

                        }

                    })
                }
            }

        }
    }

    companion object {
        fun getIntent(context: Context): Intent {
            val intent = Intent(context, PasswordSettingActivity::class.java)
            return intent
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            this.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    // Builds the error dialog from R.layout.error_dialog with the message in tv_error_status. Its
    // OK layout dismisses the dialog and clears the cached field values.
    @SuppressLint("InflateParams")
    fun showErrorDialog(context: Context, message:String) {
        val dialogBuilder = AlertDialog.Builder(context)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val lp = android.view.WindowManager.LayoutParams()
        val dialogView: View = inflater.inflate(R.layout.error_dialog, null)

        val dtxt_error = dialogView.findViewById<View>(R.id.tv_error_status) as TextView

        dtxt_error.text =message
        dialogBuilder.setView(dialogView)
        val b = dialogBuilder.create()
        val okLaytout : LinearLayout = dialogView.findViewById(R.id.ok_layout)

        okLaytout.setOnClickListener {
            b.dismiss()
            currentPassword =""
            confirmPassworrd =""
            newPassword =""
        }

        b.window?.attributes?.windowAnimations = R.style.MyDialogAnimation
        b.show()
        // The window attributes are copied after show(), then set to a fixed 600 by 350 pixel size
        // with a transparent background, which replaces the default dialog size.
        lp.copyFrom(b.window?.attributes)
        lp.width = 600
        lp.height = 350
        b.window?.setBackgroundDrawableResource(R.color.transparent)
        b.window?.setAttributes(lp)

    }

}
