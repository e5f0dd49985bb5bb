/*
 * Lets the user enter a new phone number, and shows the number passed in the "phoneNo" extra as
 * the field's hint. On save there are three outcomes: an empty field gets an inline error, text
 * that passes isValidMobile is posted through the activity-scoped SettingViewModel, and any other
 * text gets an "Invalid phone number." toast. After posting, the screen observes the phoneResponse
 * stream to toast its Message while a progress dialog shows. A 1.5 second timer then dismisses the
 * dialog and finishes the activity, whether or not a response has arrived.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cc.cloudist.acplibrary.ACProgressFlower

import com.solvivan.org.mm.R
import com.solvivan.org.mm.viewmodels.SettingViewModel
import com.solvivan.org.mm.vos.PhoneResponse

import java.util.regex.Pattern

class PhoneNumberSettingActivity : AppCompatActivity() {

    companion object {
        /**
         * Carries no extras, so a screen opened only with this intent reads a null "phoneNo" and
         * shows no hint.
         */
        fun getIntent(context: Context) = Intent(context, PhoneNumberSettingActivity::class.java)
    }

    /**
     * Assigned only in the save branch of the click listener, so it stays uninitialised until a
     * valid number is submitted.
     */
    private lateinit var settingViewModel: SettingViewModel
    /**
     * Holds the last response delivered to the observer; reading it before any response arrives
     * throws, because it is lateinit.
     */
    lateinit var phoneResponse: PhoneResponse

    /**
     * onCreate
     * Phone Number Settings Activity
     *
     * @param savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_number_setting)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_PhoneNumber))
        // show back button on toolbar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Blanks the toolbar title so only the back arrow shows.
        title = ""

        var intent = intent
        var bundle = intent.extras
        var phoneNo = bundle?.getString("phoneNo")

        var etAddress = findViewById<EditText>(R.id.etEmailAddress)
        // If the extras or the "phoneNo" value are missing, phoneNo is null and the hint is
        // cleared.
        etAddress.setHint(phoneNo)

        findViewById<Button>(R.id.btnSavePhoneNumbere).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                var inputPhoneNo = findViewById<EditText>(R.id.etEmailAddress)
                // length() counts every character in the field, so whitespace-only input is not
                // treated as empty and goes on to validation.
                if(inputPhoneNo.length() == 0){

                    var etEmail = findViewById<EditText>(R.id.etEmailAddress)
                    etEmail.setError("Pls Fill Your Phone Number first")

                }else if(isValidMobile(findViewById<EditText>(R.id.etEmailAddress).text.toString())){

                    // ViewModelProviders.of scopes the view model to this activity, so repeated
                    // clicks get the same instance.
                    settingViewModel = ViewModelProviders.of(this@PhoneNumberSettingActivity).get(SettingViewModel::class.java)

                    settingViewModel.postPhoneChange(findViewById<EditText>(R.id.etEmailAddress).text.toString())

                    // Observed with the activity as lifecycle owner, so callbacks stop once the
                    // activity is destroyed by the delayed finish below.
                    settingViewModel
                        .phoneResponse
                        .observe(this@PhoneNumberSettingActivity, object : Observer<PhoneResponse> {
                            override fun onChanged(response: PhoneResponse?) {
                                phoneResponse = response!!

                                Toast.makeText(this@PhoneNumberSettingActivity, phoneResponse.Message, Toast.LENGTH_SHORT).show()
                            }
                        })

                    var dialog = ACProgressFlower.Builder(this@PhoneNumberSettingActivity)
                        .direction(100)
                        .themeColor(Color.WHITE)
                        .text("Loading Please Wait...")
                        .textSize(20)
                        .textColor(Color.WHITE)
                        .fadeColor(Color.DKGRAY)
                        .build()
                    dialog.show()

                    // Handler() binds to the current thread's looper, which is the main thread
                    // because click callbacks run there, so dismiss and finish run on the UI
                    // thread after 1500 ms.
                    val handler = Handler()
                    handler.postDelayed(object : Runnable{
                        override fun run() {
                            dialog.dismiss()
                            finish()
                        }
                    }, 1500)

                }else{
                    Toast.makeText(this@PhoneNumberSettingActivity, "Invalid phone number.", Toast.LENGTH_SHORT).show()
                }
            }
        })

    }

    /**
     * Rejects only text made entirely of letters, then checks length, e.g. "0912345678" has 10
     * chars and passes, "abcdefgh" fails on the regex, and "123456" fails at 6 chars.
     */
    fun isValidMobile(phone: String): Boolean {
        var pattern = Pattern.matches("[a-zA-Z]+", phone)
        return if (pattern == false) {
            // Accepted lengths are 7 to 13 characters inclusive.
            phone.length > 6 && phone.length <= 13
        } else false
    }

    /**
     * onOptionsItemSelected
     * when you press back button, it should be finish that activity
     *
     * @param item
     * @return boolean
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.getItemId()) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
