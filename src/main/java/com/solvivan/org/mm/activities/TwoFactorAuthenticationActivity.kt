/*
 * Shows and toggles the account's two-factor authentication state. On creation it reads the saved
 * email, asks SettingViewModel for the current state, and observes the reply to switch the button,
 * phone row, dividers and image between an on look and an off look, saving the result as the
 * "onoff" boolean in the "twofactor" preferences. Pressing the button while on requests turn-off
 * and observes that reply; while off it opens EmailAuthenticationActivity. Coming back to the
 * screen relaunches it so the state is fetched again.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.solvivan.org.mm.R
import com.solvivan.org.mm.viewmodels.SettingViewModel
import com.solvivan.org.mm.vos.TwoFactorTurnOnOffResponse

import kotlinx.android.synthetic.main.activity_two_factor_authentication.*

class TwoFactorAuthenticationActivity : AppCompatActivity() {

    companion object {
        /**
         * Builds an Intent for this activity with no extras.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, TwoFactorAuthenticationActivity::class.java)
        }
    }

    private lateinit var settingViewModel : SettingViewModel
    // Set only inside the state observer, so reading it before the first reply arrives throws.
    lateinit var isOnOffResponse: TwoFactorTurnOnOffResponse
    lateinit var turnOffResponse: TwoFactorTurnOnOffResponse
    lateinit var mypreferences : SharedPreferences
    lateinit var email:String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_two_factor_authentication)
        setSupportActionBar(toolbar_Authentication)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = ""

        mypreferences = getSharedPreferences("twofactor", Context.MODE_PRIVATE);
        var preferences: SharedPreferences = getSharedPreferences("Email", Context.MODE_PRIVATE)
        // Reads key "mymail" from the "Email" preferences, using an empty string when it is
        // absent, and trims it.
        email = preferences.getString("mymail","").toString().trim()

        settingViewModel = ViewModelProviders.of(this).get(SettingViewModel::class.java)
        // The state request is made before the observer is attached, and the observer below
        // receives the reply.
        settingViewModel.getisOnOffTwoFactor()
        // This local flag is captured by both the observer and the click listener, and it picks
        // which branch a button press takes.
        var isOn = false
        settingViewModel.isOnOffResponse.observe(this, Observer< TwoFactorTurnOnOffResponse >
        {
            isOnOffResponse = it
            // Only this exact message counts as on. Any other message, including an error text,
            // falls through to the off look.
            if(isOnOffResponse.message.equals("Two-Factor Authentication is On."))
            {
                isOn = true
                btnOnOff.text = "Turn Off"
                rlPhoneNoAuthentication.visibility = View.VISIBLE
                divider1Authentication.visibility = View.VISIBLE
                divider2Authentication.visibility = View.VISIBLE

                // Masking needs an address containing "@" with a local part of at least two
                // characters, because it reads both ends by index; otherwise the text is shown as is.
                var topart = email.split("@")[0]
                // An address without "@" yields an empty domain instead of failing here.
                var backpart = email.split("@").getOrElse(1) { "" }
                var blurcharArr = topart.toCharArray()

                // Mask the local part of the address except its first two and last two characters
                var blurStar =""
                // The loop adds one star for each character beyond two, so local part "alice" (5
                // chars) gets 3 stars and shows as "al***ce". A local part under two chars gives
                // an empty range and no stars.
                for(i in 0 until blurcharArr.size - 2)
                {
                    blurStar +="*"
                }
                tvSubTitleTextMessage.text = if (email.contains("@") && blurcharArr.size >= 2)
                    "We will send a code to "+blurcharArr[0]+blurcharArr[1]+blurStar+blurcharArr[blurcharArr.size-2]+blurcharArr[blurcharArr.size-1]+"@"+backpart+" to get you set up."
                else
                    "We will send a code to "+email+" to get you set up."
                tvOnOffAuthentication.text = "Two-Factor Authentication Is On"
                btnOnOff.setBackgroundResource(R.drawable.rounded_shape_btn_white)
                btnOnOff.setTextColor(Color.BLACK)
                authMiddleImgView.setImageResource(R.drawable.ic_auth_color)
                // apply() writes in the background, so the saved flag may lag briefly behind the
                // screen.
                var myedit = mypreferences.edit()
                myedit.putBoolean("onoff", true)
                myedit.apply()
            }
            else
            {
                btnOnOff.text = "Turn On"
                isOn = false
                rlPhoneNoAuthentication.visibility = View.GONE
                divider1Authentication.visibility = View.GONE
                divider2Authentication.visibility = View.GONE
                tvOnOffAuthentication.text = "Two-Factor Authentication Is Off"
                btnOnOff.setBackgroundResource(R.drawable.rounded_shape_btn_blue)
                btnOnOff.setTextColor(Color.WHITE)
                authMiddleImgView.setImageResource(R.drawable.ic_auth_gray)
                var myedit = mypreferences.edit()
                myedit.putBoolean("onoff", false)
                myedit.apply()
            }
        })

        btnOnOff.setOnClickListener {

            if (isOn)
            {
                // Within this activity the lookup returns the same ViewModel instance already in
                // use.
                settingViewModel = ViewModelProviders.of(this).get(SettingViewModel::class.java)
                settingViewModel.turnOffTwoFactor()
                settingViewModel.turnOffResponse.observe(
                    this, Observer<TwoFactorTurnOnOffResponse> {
                        turnOffResponse = it
                        // Only this exact reply switches the screen to off. Any other reply leaves
                        // the screen and isOn unchanged.
                        if(turnOffResponse.message.equals("Two-Factor Authentication is Off."))
                        {
                            authMiddleImgView.setImageResource(R.drawable.ic_auth_gray)
                            rlPhoneNoAuthentication.visibility = View.GONE
                            divider2Authentication.visibility = View.GONE
                            divider1Authentication.visibility = View.GONE
                            tvOnOffAuthentication.text = "Two-Factor Authentication Is Off"
                            btnOnOff.setBackgroundResource(R.drawable.rounded_shape_btn_blue)
                            btnOnOff.setTextColor(Color.WHITE)
                            isOn = false
                            btnOnOff.text = "Turn On"
                            var myedit = mypreferences.edit()
                            myedit.putBoolean("onoff", false)
                            myedit.apply()
                        }
                    })
            }
            else
            {
                // Turning on goes through EmailAuthenticationActivity with extra "key" set to "a".
                // The phone row below sends "b" instead.
                var intent =  EmailAuthenticationActivity.getIntent(this)
                intent.putExtra("key","a")
                startActivity(intent)
            }
        }

        rlPhoneNoAuthentication.setOnClickListener {
            var intent = EmailAuthenticationActivity.getIntent(this)
            intent.putExtra("key","b")
            startActivity(intent)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow acts the same as the back button.
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // Relaunch the screen so the current two-factor state is loaded again
    override fun onRestart() {
        super.onRestart()
        // Starting a fresh instance and finishing this one runs onCreate again, so the state
        // request and its observers are set up anew after returning from
        // EmailAuthenticationActivity.
        startActivity(Intent(this,TwoFactorAuthenticationActivity::class.java))
        finish()
    }
}
