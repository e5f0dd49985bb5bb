/*
 * Shows the lecturer course list and handles leaving the screen. The course ID and name saved in
 * "PREFS" are read once in onCreate and decide how both exits behave. The back image and the
 * system back key run the same branching. If either value is set, they only open LoginActivity.
 * Otherwise they also clear the remembered login, ask the profile view model to drop the device
 * token, and blank the stored instant ID. The list is requested first and then observed.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.AssessorCourseListViewAdapter
import com.solvivan.org.mm.viewmodels.AssessorDashboardViewModel
import com.solvivan.org.mm.viewmodels.ProfileViewModel
import com.solvivan.org.mm.vos.LecturerCourse
import com.solvivan.org.mm.vos.TokenResponse

class LecturerCourseListActivity : AppCompatActivity() {

    private var courseName: String = ""
    private var courseID: Int = 0

    lateinit var viewModel : AssessorDashboardViewModel
    lateinit var preferences : SharedPreferences
    private lateinit var profileViewModel: ProfileViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lecturer_course_list)

        preferences = getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        // A missing key gives 0 here and "" for the name. With both defaults, leaving this screen
        // logs the user out.
        courseID = preferences.getInt("AssCourseID", 0)
        courseName = preferences.getString("courseNameForAssessor", "").toString()

        findViewById<ImageView>(R.id.backLecturer).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Either value alone is enough to skip the logout. For example, ID 5 with an empty
                // name only goes to LoginActivity.
                if (courseID != 0 || courseName != ""){
                    startActivity(Intent(this@LecturerCourseListActivity, LoginActivity::class.java))
                    finish()
                }else{
                    val prefs = getSharedPreferences("rememberLogin", MODE_PRIVATE).edit()
                    prefs.putString("user_id", "")
                    prefs.putString("user_password", "")
                    prefs.apply()
                    removeFirebaseID()
                    startActivity(Intent(this@LecturerCourseListActivity, LoginActivity::class.java))
                    finish()
                }
            }
        })

        viewModel = ViewModelProviders.of(this).get(AssessorDashboardViewModel::class.java)

        viewModel.getLecturerCourseList()
        // Each time the list is emitted, a new adapter is built and the layout manager and entry
        // animation are set again, so the latest list replaces the whole view.
        viewModel.LcourseList.observe(this, Observer{ list: List<LecturerCourse> ->
            val adapter = AssessorCourseListViewAdapter(list)
            findViewById<RecyclerView>(R.id.rvCourseListForAssessor).layoutManager =
                LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rvCourseListForAssessor).adapter = adapter
            val controller: LayoutAnimationController = AnimationUtils.loadLayoutAnimation(this, R.anim.recycler_layout_animation)
            findViewById<RecyclerView>(R.id.rvCourseListForAssessor).layoutAnimation = controller
        })

    }

    override fun onBackPressed() {
        // The default back handling runs before the branching. Afterwards the same logic as the
        // back image still opens LoginActivity and finishes.
        super.onBackPressed()

        if (courseID != 0 || courseName != ""){
            startActivity(Intent(this@LecturerCourseListActivity, LoginActivity::class.java))
            finish()
        }else{
            val prefs = getSharedPreferences("rememberLogin", MODE_PRIVATE).edit()
            prefs.putString("user_id", "")
            prefs.putString("user_password", "")
            prefs.apply()
            removeFirebaseID()
            startActivity(Intent(this@LecturerCourseListActivity, LoginActivity::class.java))
            finish()
        }

    }

    private fun removeFirebaseID(){

        val tokenPref1 = getSharedPreferences("FirebaseID", Context.MODE_PRIVATE)
        val firebaseInstantID = tokenPref1.getString("instant_id", "")

        // The view model is set here, not in onCreate, because it is only needed on the logout
        // path.
        profileViewModel = ViewModelProviders.of(this).get(ProfileViewModel::class.java)
        profileViewModel.removeDeviceTokenWhenLogout(firebaseInstantID!!)
        // The observer is empty, so the response is never read. The code continues without waiting
        // for it.
        profileViewModel.logoutTokenResponse.observe(this, Observer<TokenResponse> {

        })

        // The instant ID is blanked right after the removal request. The request has already taken
        // the value read above.
        val editor = tokenPref1.edit()
        editor.putString("instant_id", "")
        editor.apply()
    }
}
