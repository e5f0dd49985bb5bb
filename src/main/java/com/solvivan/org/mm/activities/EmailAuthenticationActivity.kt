/*
 * Lets the user turn on email two-factor authentication: it loads the profile to fill the email
 * field, asks SettingViewModel to send a code, then asks it to verify the code the user types. The
 * send result supplies a reference key that the verify call needs, so a code has to be requested
 * before verifying can succeed. The code entry and save controls stay hidden until a send reports
 * "Successfully Sent". On a verified code it saves the on state in shared preferences and closes
 * the screen, and every network result arrives through LiveData observers tied to this activity.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cc.cloudist.acplibrary.ACProgressConstant
import cc.cloudist.acplibrary.ACProgressFlower
import com.solvivan.org.mm.R
import com.solvivan.org.mm.utils.showToast
import com.solvivan.org.mm.viewmodels.ProfileViewModel
import com.solvivan.org.mm.viewmodels.SettingViewModel
import com.solvivan.org.mm.vos.Profile
import com.solvivan.org.mm.vos.TwoFactorAuthResponse
import com.solvivan.org.mm.vos.TwoFactorVerifyResponse
import kotlinx.android.synthetic.main.activity_email_authentication.*

class EmailAuthenticationActivity : AppCompatActivity() {

    private lateinit var profileViewModel: ProfileViewModel
    private lateinit var settingViewModel: SettingViewModel
    lateinit var profile: Profile
    lateinit var twoFactorResponse: TwoFactorAuthResponse
    lateinit var twoFactorVerifyResponse: TwoFactorVerifyResponse
    // Holds the profile's email address and stays empty when the profile has none; this value, not
    // the edited field text, is what the send request uses.
    var email = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_authentication)
        setSupportActionBar(toolbar_PhNoAuthentication)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }
        title = ""

        // An extras key of "b" makes the screen informational only: the request button is hidden,
        // so no code can be sent from here.
        val key = intent?.extras?.getString("key")
        if (key == "b") {
            titleTwoFactor.text = "We will text you a verification code to your email when you login next time."
            btnRequestCode.visibility = View.GONE
        }


        // Both click listeners share this value: a successful send sets it and the verify call
        // passes it on, so it stays empty until a send succeeds.
        var referenceKey = ""

        // get profile data
        profileViewModel = ViewModelProviders.of(this)
            .get(ProfileViewModel::class.java)
        profileViewModel.getProfile()
        // Fills the email field from the profile; a null or empty address shows an empty field and
        // leaves email as an empty string.
        profileViewModel.profileData.observe(this, Observer {
            profile = it
            val emailAddress = it.emailAccount
            if (emailAddress.isNullOrEmpty()){
                etEmailAddress.setText("")
            }else{
                etEmailAddress.setText(emailAddress)
                email = emailAddress
            }

        })


        // request verify code
        btnRequestCode.setOnClickListener {
            val loader = ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text("Loading Please Wait...")
                .textSize(20)
                .textColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build()
            loader.show()
            // The loader closes on a fixed 1500 ms timer, whether or not the send response has
            // arrived.
            Handler().postDelayed({
                loader.dismiss()
            }, 1500)


            val pNo = etEmailAddress.text
            // The field only has to be non-empty here; the address actually sent is email from the
            // profile.
            if (pNo.length > 0) {
                settingViewModel = ViewModelProviders.of(this)
                    .get(SettingViewModel::class.java)
                settingViewModel.getTwoFactorResponse(email)
                settingViewModel.twoFactorResponse.observe(this, Observer {
                    twoFactorResponse = it
                    // Only this exact message reveals the code entry and save controls; any other
                    // message leaves them hidden and referenceKey unchanged.
                    if (twoFactorResponse.message == "Successfully Sent") {
                        referenceKey = twoFactorResponse.ReferenceKey
                        tvRequestAuth.visibility = View.VISIBLE
                        tvAuthCode.visibility = View.VISIBLE
                        tvShowAuthMessage.visibility = View.VISIBLE
                        btnSaveVerificationCode.visibility = View.VISIBLE
                    }
                })
            }

        }

        // verify the entered code
        btnSaveVerificationCode.setOnClickListener {
            val authCodeText = tvAuthCode.getText().toString()
            // An empty code shows an inline error and sends no request.
            if (authCodeText.isEmpty()){
                tvAuthCode.setError("Pls fill the verify code from your email.")
            } else {
                settingViewModel = ViewModelProviders.of(this)
                    .get(SettingViewModel::class.java)
                settingViewModel.getTwoFactorVerifyResponse(referenceKey, authCodeText)
                settingViewModel.twoFactorVerifyResponse.observe(this, Observer {
                    twoFactorVerifyResponse = it
                    // Success is recognised only by this exact message text.
                    if (twoFactorVerifyResponse.message == "Two-Factor Authentication is On.") {
                        val loader = ACProgressFlower.Builder(this)
                            .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                            .themeColor(Color.WHITE)
                            .text("Loading Please Wait...")
                            .textSize(20)
                            .textColor(Color.WHITE)
                            .fadeColor(Color.DKGRAY).build()
                        loader.show()
                        // After 3000 ms the screen closes, a toast confirms, and "onoff" in the
                        // "twofactor" preferences is set to true to mark two-factor as on.
                        Handler().postDelayed({
                            loader.dismiss()
                            finish()
                            showToast(this, "Turn on successfully.")

                            // save on off status
                            val pref =
                                getSharedPreferences("twofactor", MODE_PRIVATE)
                            pref.edit { putBoolean("onoff", true) }
                        }, 3000)
                    } else if (twoFactorVerifyResponse.message == "User is not found"){
                        val loader = ACProgressFlower.Builder(this)
                            .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                            .themeColor(Color.WHITE)
                            .text("Loading Please Wait...")
                            .textSize(20)
                            .textColor(Color.WHITE)
                            .fadeColor(Color.DKGRAY).build()
                        loader.show()
                        Handler().postDelayed({
                            loader.dismiss()
                            showToast(this, "Incorrect verification code.\nTry again.")
                            tvAuthCode.setText("")
                        }, 3000)
                    }

                })
            }

        }



    }

    // The toolbar up arrow acts like the back button.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /**
         * Builds a plain launch intent with no "key" extra, so the screen opens with the request
         * button visible.
         */
        fun getIntent(context: Context): Intent =
            Intent(context, EmailAuthenticationActivity::class.java)
    }


}
