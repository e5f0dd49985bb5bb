/*
 * Shows a settings screen with the user's login name, email, phone, avatar and two-factor status,
 * and opens the phone, password and two-factor screens when their rows are tapped. initialLayout
 * runs from onCreate, onResume and onPause. Each run asks two view models for fresh data and
 * observes their LiveData. The two-factor observer stores an on/off flag in the "twofactor"
 * preferences, which prepareListData later reads back. Two sections open and close through
 * conditionOne/conditionTwo with doExpand/doCollapse, and back navigation resets the
 * "exone"/"extwo" flags in the "expandlist" preferences.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.solvivan.org.mm.R
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.viewmodels.ProfileViewModel
import com.solvivan.org.mm.viewmodels.SettingViewModel
import com.solvivan.org.mm.vos.Profile
import com.solvivan.org.mm.vos.TwoFactorTurnOnOffResponse

class SettingActivity :AppCompatActivity(){
    companion object {
        /**
         * Builds an explicit intent for this activity so that callers do not need the class name.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, SettingActivity::class.java)
        }
    }

    private lateinit var settingViewModel: SettingViewModel
    private lateinit var profileViewModel: ProfileViewModel
    /**
     * Set only inside the LiveData observers, so reading this or profile before the first emission
     * throws UninitializedPropertyAccessException.
     */
    lateinit var isOnOffResponse: TwoFactorTurnOnOffResponse
    lateinit var profile: Profile
    lateinit var preferences: SharedPreferences
    lateinit var expPreferences: SharedPreferences
    /**
     * Each flag records whether its expandable section is open; both start false, meaning
     * collapsed.
     */
    var conditionOne: Boolean = false
    var conditionTwo: Boolean = false
    /**
     * Copied from the profile in the observer before the two-factor click listener is registered,
     * so that listener always sees an initialized value.
     */
    private lateinit var email: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        //set action bar
        val toolbar: Toolbar = findViewById(R.id.toolbar_Setting)
        setSupportActionBar(toolbar)
        //enable home arrow
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle("")

        // "twofactor" holds the cached "onoff" flag; "expandlist" holds the "exone"/"extwo" flags
        // cleared in onBackPressed.
        preferences = this.getSharedPreferences("twofactor", Context.MODE_PRIVATE)
        expPreferences = this.getSharedPreferences("expandlist", Context.MODE_PRIVATE)

        // When offline, the list and header are swapped for the connection layout, but
        // initialLayout below still requests data.
        if (!isNetworkConnected(this)) {
            findViewById<ExpandableListView>(R.id.expandable_view_Setting).visibility = View.GONE
            findViewById<LinearLayout>(R.id.headerLayoutSetting).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_connection).visibility = View.VISIBLE
        }

        initialLayout()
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

    /**
     * Each of the three fields falls back to "-" when null or empty. The two-factor label shows
     * the last cached flag until the two-factor observer overwrites it.
     */
    fun prepareListData(profileData: Profile){
        if(profileData.loginName.isNullOrEmpty())
            findViewById<TextView>(R.id.tvLoginName).text = "-"
        else
            findViewById<TextView>(R.id.tvLoginName).text = profileData.loginName

        if(profileData.emailAccount.isNullOrEmpty())
            findViewById<TextView>(R.id.tvEmailName).text = "-"
        else
            findViewById<TextView>(R.id.tvEmailName).text = profileData.emailAccount

        if(profileData.mobilePhoneNumber.isNullOrEmpty())
            findViewById<TextView>(R.id.tvPhoneName).text = "-"
        else
            findViewById<TextView>(R.id.tvPhoneName).text = profileData.mobilePhoneNumber

        // A missing key defaults to false, so a first launch shows "Off".
        var on_off = if(preferences.getBoolean("onoff",false)) "On" else "Off"

        findViewById<TextView>(R.id.tvTwoFactorOnOff).text = on_off

    }
    /**
     * Looks up a drawable id by name at runtime; Resources.getIdentifier returns 0 when no
     * drawable has that name.
     */
    fun getImage(imageName: String): Int {
        return this.resources.getIdentifier(imageName, "drawable", this.packageName)
    }

    /**
     * Both pause and resume call initialLayout, so leaving and returning triggers new requests to
     * both view models.
     */
    override fun onPause() {
        super.onPause()
        initialLayout()
    }
    override fun onResume() {
        super.onResume()
        initialLayout()
    }

    private fun initialLayout(){

        // ViewModelProviders.of(this) returns the same instance for this activity on every call,
        // so repeated runs reuse one view model.
        settingViewModel = ViewModelProviders.of(this).get(SettingViewModel::class.java)
        settingViewModel.getisOnOffTwoFactor()
        settingViewModel.isOnOffResponse.observe(this, Observer<TwoFactorTurnOnOffResponse> {
            isOnOffResponse = it
            // Only this exact message counts as on; any other message, error text included, stores
            // false.
            if(isOnOffResponse.message == "Two-Factor Authentication is On."){
                preferences.edit().putBoolean("onoff",true).apply()
            }else{
                preferences.edit().putBoolean("onoff",false).apply()
            }
            // Reads back the value just written, so the label and the cache always agree.
            findViewById<TextView>(R.id.tvTwoFactorOnOff).text = if(preferences.getBoolean("onoff",false)) "On" else "Off"
        })

        //load profile data and set up click events
        profileViewModel = ViewModelProviders.of(this).get(ProfileViewModel::class.java)
        profileViewModel.getProfile()
        profileViewModel.profileData.observe(this, Observer<Profile>{
            // Every emission replaces the stored profile, and the click listeners below read it at
            // tap time.
            profile = it

            email = profile.emailAccount

            //load image
            if(!profile.profilePicture.isNullOrEmpty()) {
                // if user have their profile image.
                Glide.with(this)
                    .load(profile.profilePicture)
                    .thumbnail(0.1f).apply(RequestOptions.circleCropTransform())
                    .into(findViewById<ImageView>(R.id.imageViewSetting))

            } else {
                // if user don't have their profile image.
                if(profile.gender.toInt() == 1)
                    // Gender 1 picks the default_profile drawable; any other value picks
                    // default_profile_female.
                    Glide.with(this)
                        .load(getImage("default_profile"))
                        .into(findViewById<ImageView>(R.id.imageViewSetting))
                else
                    Glide.with(this)
                        .load(getImage("default_profile_female"))
                        .into(findViewById<ImageView>(R.id.imageViewSetting))
            }

            //set full name
            findViewById<TextView>(R.id.labelGreetingSetting).text = "@"+profile.fullName

            //Fill Text to TextView
            prepareListData(profile)

            // The listeners are registered again on every emission, and each new one replaces the
            // previous one on that view.
            findViewById<RelativeLayout>(R.id.phoneLayout).setOnClickListener {
                val intent = PhoneNumberSettingActivity.getIntent(this)
                // Passes the current phone number under "phoneNo" for the phone settings screen.
                intent.putExtra("phoneNo",profile.mobilePhoneNumber)
                startActivity(intent)
            }

            findViewById<RelativeLayout>(R.id.passwordLayout).setOnClickListener {
                startActivity(PasswordSettingActivity.getIntent(this))
            }

            findViewById<RelativeLayout>(R.id.twoFactorLayout).setOnClickListener {
                val intent = TwoFactorAuthenticationActivity.getIntent(this)
                intent.putExtra("Email",email)
                startActivity(intent)
            }



            // The first tap opens the section and hides the view_one divider; the next tap closes
            // it and shows the divider again.
            findViewById<RelativeLayout>(R.id.currentLayoutOne).setOnClickListener {
                if(!conditionOne){
                    doExpand(findViewById<RelativeLayout>(R.id.currentLayoutOne),findViewById<RelativeLayout>(R.id.expandLayoutOne),findViewById<ImageView>(R.id.image_one))
                    findViewById<View>(R.id.view_one).visibility = View.GONE
                    conditionOne = true
                }else{
                    doCollapse(findViewById<RelativeLayout>(R.id.currentLayoutTwo),findViewById<RelativeLayout>(R.id.expandLayoutOne),findViewById<ImageView>(R.id.image_one))
                    findViewById<View>(R.id.view_one).visibility = View.VISIBLE
                    conditionOne = false
                }
            }

            // Works like the first section, using expandLayoutTwo, image_two, the view_three
            // divider and conditionTwo.
            findViewById<RelativeLayout>(R.id.currentLayoutTwo).setOnClickListener {
                if(!conditionTwo){
                    doExpand(findViewById<RelativeLayout>(R.id.currentLayoutOne),findViewById<RelativeLayout>(R.id.expandLayoutTwo),findViewById<ImageView>(R.id.image_two))
                    findViewById<View>(R.id.view_three).visibility = View.GONE
                    conditionTwo = true
                }else{
                    doCollapse(findViewById<RelativeLayout>(R.id.currentLayoutTwo),findViewById<RelativeLayout>(R.id.expandLayoutTwo),findViewById<ImageView>(R.id.image_two))
                    findViewById<View>(R.id.view_three).visibility = View.VISIBLE
                    conditionTwo = false
                }
            }



        })
    }

    /**
     * Opening shows the target layout and switches the arrow to the up icon; doCollapse reverses
     * both steps.
     */
    fun doExpand(currentLayout: RelativeLayout, showLayout: RelativeLayout,imageView: ImageView) {
        showLayout.visibility = View.VISIBLE
        imageView.setImageResource(R.drawable.up_icon)
    }

    fun doCollapse(currentLayout: RelativeLayout, showLayout: RelativeLayout,imageView: ImageView) {
        showLayout.visibility = View.GONE
        imageView.setImageResource(R.drawable.down_icon)
    }

    /**
     * After the default back handling, both expand flags are stored as false, so the sections read
     * as collapsed the next time.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        expPreferences.edit().putBoolean("exone",false).apply()
        expPreferences.edit().putBoolean("extwo",false).apply()
    }
    }
