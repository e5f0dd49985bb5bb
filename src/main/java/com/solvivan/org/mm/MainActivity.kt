/*
 * Builds the signed-in home screen: a toolbar with an unread-notification card, a navigation
 * drawer whose header holds the profile and a column of menu pods, and a bottom navigation bar
 * that swaps fragments inside frameLayoutMain. Nearly all the work happens in onCreate. It starts
 * the notification-count and profile requests through two activity-scoped ViewModels, reads the
 * stored role from the PREFS preferences file, and lets that role decide which drawer pods show,
 * which bottom menu is inflated and which fragment is added first. It then binds every pod's icon
 * and text and wires each pod to the screen it opens. The Firebase helpers hand the messaging
 * token to ProfileViewModel on start and withdraw it on logout, keeping it in the FirebaseID
 * preferences file in between. Leaving the app by Back takes two presses within 2000 ms.
 */
package com.solvivan.org.mm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.internal.NavigationMenuView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.solvivan.org.mm.activities.BaseActivity
import com.solvivan.org.mm.activities.CertificateActivityForAlumin
import com.solvivan.org.mm.activities.ELibraryActivity
import com.solvivan.org.mm.activities.EventActivity
import com.solvivan.org.mm.activities.FAQActivity
import com.solvivan.org.mm.activities.FavouriteActivity
import com.solvivan.org.mm.activities.FeedbackActivity
import com.solvivan.org.mm.activities.LecturerCourseListActivity
import com.solvivan.org.mm.activities.LecturerTimetableForSuperAdminActivity
import com.solvivan.org.mm.activities.LoginActivity
import com.solvivan.org.mm.activities.MIUResourcesActivity
import com.solvivan.org.mm.activities.MapActivity
import com.solvivan.org.mm.activities.ModuleActivity
import com.solvivan.org.mm.activities.NewsActivity
import com.solvivan.org.mm.activities.NotificationActivity
import com.solvivan.org.mm.activities.ParentStudentListActivity
import com.solvivan.org.mm.activities.PaymentStudentActivity
import com.solvivan.org.mm.activities.PaymentSuperAdminActivity
import com.solvivan.org.mm.activities.ResultActivityForSuperAdmin
import com.solvivan.org.mm.activities.SettingActivity
import com.solvivan.org.mm.activities.StudentAttendanceActivity
import com.solvivan.org.mm.activities.StudentAttendanceForSuperAdminActivity
import com.solvivan.org.mm.activities.SubmissionForSuperAdminActivity
import com.solvivan.org.mm.activities.TimetableActivity
import com.solvivan.org.mm.activities.TimetableForSuperAdminActivity
import com.solvivan.org.mm.fragments.EnquiryFragmentSuperAdmin
import com.solvivan.org.mm.fragments.HomeFragmentAssessor
import com.solvivan.org.mm.fragments.HomeFragmentParent
import com.solvivan.org.mm.fragments.HomeFragmentStudent
import com.solvivan.org.mm.fragments.HomeFragmentSuperAdmin
import com.solvivan.org.mm.fragments.PaymentFragmentParent
import com.solvivan.org.mm.fragments.PaymentFragmentProgramManager
import com.solvivan.org.mm.fragments.ProfileFragmentAssessor
import com.solvivan.org.mm.fragments.ProfileFragmentParent
import com.solvivan.org.mm.fragments.ProfileFragmentStudent
import com.solvivan.org.mm.fragments.ProfileFragmentSuperAdmin
import com.solvivan.org.mm.fragments.ResultFragmentAssessor
import com.solvivan.org.mm.fragments.ResultFragmentStudent
import com.solvivan.org.mm.fragments.ResultFragmentSuperAdmin
import com.solvivan.org.mm.fragments.SubmissionsFragmentAssessor
import com.solvivan.org.mm.utils.showToast
import com.solvivan.org.mm.viewmodels.NotificationViewModel
import com.solvivan.org.mm.viewmodels.ProfileViewModel
import com.solvivan.org.mm.viewpods.DrawerMenuItemViewPod
import com.solvivan.org.mm.viewpods.HeaderProfileViewPod
import me.leolin.shortcutbadger.ShortcutBadger
import com.solvivan.org.mm.vos.NotiCountResponse
import com.solvivan.org.mm.vos.Profile
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {
    // Set to true by a Back press and cleared again by a task posted 2000 ms later. While it is
    // true, the next Back press closes this activity and every activity below it in the task.
    var doubleBackToExitPressedOnce = false
    // Built in onCreate and registered as a drawer listener, so the toolbar icon follows the
    // drawer while it slides open or shut.
    private lateinit var actionBarDrawerToggle: ActionBarDrawerToggle
    // Points at the "expandlist" preferences file. onCreate writes false into its two flags on
    // every start.
    private lateinit var expPreferences: SharedPreferences
    // Fetched for this activity, so ViewModelProviders hands back the same instance when
    // saveFirebaseID and removeFirebaseID fetch it again for the token calls.
    private lateinit var profileViewModel: ProfileViewModel
    // lateinit, and assigned only when profileData emits. Reading it before the first profile
    // arrives throws UninitializedPropertyAccessException.
    lateinit var profile: Profile
    // Assigned only inside the successful token callback of saveFirebaseID, where it points at the
    // "FirebaseID" preferences file.
    private lateinit var fbIdPreferences: SharedPreferences
    // Read once from PREFS in onCreate, and reused later by the attendance click handlers. A null
    // value, or one that matches no role string, skips every role branch.
    private var userRole: String? = null
    // Supplies the unread count behind the toolbar card and the launcher badge.
    private lateinit var viewModel: NotificationViewModel

    override fun setContentView() = R.layout.activity_main

    // All setup happens in one pass. The role branches only change visibility, menus and the first
    // fragment, so pods that a role hides are still bound and still get click handlers further
    // down.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before saveFirebaseID further down, which uses FirebaseMessaging and
        // FirebaseInstanceId.
        FirebaseApp.initializeApp(applicationContext)

        // The toolbar becomes the support action bar, and the empty title keeps any title text off
        // it.
        setSupportActionBar(toolbarMain)
        supportActionBar?.title = ""

        //---- Required for Noti Count -----//
        viewModel = ViewModelProviders.of(this).get(NotificationViewModel::class.java)
        // The request starts before the observer is attached. LiveData passes its latest value to
        // an observer once that observer becomes active, so a response that arrives in between
        // still reaches it.
        viewModel.getNotiCount()

        // The observer runs for each new count while this activity is at least started.
        val countResponse = viewModel.countResponse
        countResponse.observe(this, Observer<NotiCountResponse> { countMessage ->
            // The launcher icon badge shows the same unread count.
            ShortcutBadger.applyCount(this, countMessage.Result)
            // A count of 0 hides the whole card. Any other value, for example 5, is written as "5"
            // into tvNotiCount, and the card's visibility is left as it is.
            if (countMessage.Result == 0) {
                cardNoti.visibility = View.GONE
            } else {
                tvNotiCount.text = countMessage.Result.toString()
            }
        })
        //---- Required for Noti Count -----//

        actionBarDrawerToggle = ActionBarDrawerToggle(
            this,
            drawerLayoutMain,
            toolbarMain,
            R.string.open,
            R.string.close
        )

        //---- Required for notification and m (as Menu icon) -----//
        val context = this
        // Coloured white further down, then set as the toggle's icon in place of the toggle's own
        // drawable.
        val drawable = DrawerArrowDrawable(context)
        actionBarDrawerToggle = ActionBarDrawerToggle(
            this,
            drawerLayoutMain,
            toolbarMain,
            R.string.open,
            R.string.close
        )
        //---- Required for notification and m (as Menu icon) -----//


        val v = navigationView.getHeaderView(0)

        // getProfile starts the request; profileData delivers the result to the observer below.
        profileViewModel = ViewModelProviders.of(this).get(ProfileViewModel::class.java)
        profileViewModel.getProfile()

        // Each profile emission stores the profile and redraws the header picture and name, so a
        // later emission overwrites the earlier display.
        profileViewModel.profileData.observe(this, Observer<Profile> { profileData ->
            profile = profileData
            var profileProfilePicture: String? = profile.profilePicture
            // When a picture URL is present, Glide first shows a thumbnail at one tenth of the
            // full size, then the full image cropped to a circle. With no URL, a bundled default
            // drawable is picked by gender instead.
            if (!profileProfilePicture.isNullOrEmpty()) {
                Glide.with(this)
                    .load(profile.profilePicture)
                    .thumbnail(0.1f)
                    .apply(RequestOptions.circleCropTransform())
                    .into(v.findViewById<ImageView>(R.id.imageViewHeaderProfileViewPod))
            } else {
                // A gender value of 1 loads the drawable named default_profile, and any other
                // value loads default_profile_female. getImage turns the name into a resource id
                // at run time.
                if (profile.gender.toInt() == 1) {
                    Glide.with(this)
                        .load(getImage("default_profile"))
                        .into(v.findViewById<ImageView>(R.id.imageViewHeaderProfileViewPod))
                } else {
                    Glide.with(this)
                        .load(getImage("default_profile_female"))
                        .into(v.findViewById<ImageView>(R.id.imageViewHeaderProfileViewPod))
                }
            }
            val profileFullName = profile.fullName
            // A null or empty full name shows the literal placeholder "Name" in the header.
            if (!profileFullName.isNullOrEmpty()) {
                v.findViewById<TextView>(R.id.labelNameHeaderProfileViewPod).text = profile.fullName
            } else {
                v.findViewById<TextView>(R.id.labelNameHeaderProfileViewPod).text = "Name"
            }
        })

        // Only starts the token work. The token arrives later, in a Firebase completion listener,
        // after this line has returned.
        saveFirebaseID()

        // The colour is set before the drawable is given to the toggle, so the icon is drawn white
        // from the start.
        drawable.color = ContextCompat.getColor(context, R.color.pureWhite)

        // Replaces the toggle's default arrow with the white one built above.
        actionBarDrawerToggle.drawerArrowDrawable = drawable
        // Without this listener the icon would not animate as the drawer moves.
        drawerLayoutMain.addDrawerListener(actionBarDrawerToggle)
        // Matches the icon to the drawer's current open or shut state. It is called once the
        // drawable and listener are in place.
        actionBarDrawerToggle.syncState()

        // Its progress tint is set to progressColor after all the pods are bound.
        val bar = v.findViewById<ProgressBar>(R.id.progressBarPercentageHeaderProfile)

        // Tapping this header pod only closes the drawer; see its click handler below.
        val headerProfilePod: HeaderProfileViewPod = v.findViewById(R.id.viewPodHeaderProfile)
        val certificateLayout = v.findViewById<RelativeLayout>(R.id.certificateLayout)
        val labelTitleHelp: TextView = v.findViewById(R.id.labelTitleHelpHeaderMenu)
        val moduleViewPod: DrawerMenuItemViewPod = v.findViewById(R.id.viewPodModuleHeaderMenu)
        val miuResourcesViewPod: DrawerMenuItemViewPod = v.findViewById(R.id.viewPodMiuResourcesHeaderMenu)
        val eventViewPod: DrawerMenuItemViewPod = v.findViewById(R.id.viewPodEventHeaderMenu)
        val timetableViewPod: DrawerMenuItemViewPod = v.findViewById(R.id.viewPodTimeTableMenu)
        val timetableViewPodAssessor: DrawerMenuItemViewPod = v.findViewById(R.id.viewPodTimeTableMenuAssessor)
        val newsViewPod: DrawerMenuItemViewPod = v.findViewById(R.id.viewPodNewsHeaderMenu)
        val resultsViewPod: DrawerMenuItemViewPod = v.findViewById(R.id.viewPodResultsHeaderMenu)
        val announcementViewPod: DrawerMenuItemViewPod = v.findViewById(R.id.viewPodAnnouncementHeaderMenu)
        // The course layout holds the selected course name and a link to pick another course. The
        // Lecturers branch sets it to VISIBLE, and Assessors and InternalVerifier also write the
        // course name into it.
        val currentCourseLayout = v.findViewById<RelativeLayout>(R.id.layoutCurrentCourseAssessor)
        val selectCourseView = currentCourseLayout.findViewById<TextView>(R.id.tvSelectCourseDrawer)
        val courseNameView = currentCourseLayout.findViewById<TextView>(R.id.tvCourseNameAssessorDrawer)
        // Made visible only in the Parents branch, where it shows the selected child's name and a
        // link to choose another child.
        val currentStudentLayout = v.findViewById<RelativeLayout>(R.id.layoutCurrentStudentParent)
        val selectStudentView = currentStudentLayout.findViewById<TextView>(R.id.tvSelectStudentDrawer)
        val studentNameView = currentStudentLayout.findViewById<TextView>(R.id.tvStudentNameParentDrawer)
        // Opens the admin student-attendance screen. Of the role branches, only Lecturers leave it
        // visible.
        val attendanceViewPodForAssessor: DrawerMenuItemViewPod = v.findViewById(R.id.viewPodAttendanceHeaderMenu)
        // Passes stored student and batch ids to StudentAttendanceActivity. Of the role branches,
        // only Parents leave it visible.
        val attendanceViewPodStudent: DrawerMenuItemViewPod = v.findViewById(R.id.viewPodAttendanceStudentHeaderMenu)
        val eLibraryViewPod: DrawerMenuItemViewPod = v.findViewById(R.id.viewPodELibraryHeaderMenu)
        val paymentViewPod: DrawerMenuItemViewPod = v.findViewById(R.id.viewPodPaymentHeaderMenu)
        val favouriteViewPod: DrawerMenuItemViewPod = v.findViewById(R.id.viewPodFavouriteHeaderMenu)

        // These five admin pods start hidden or shown by the layout, and the Admin, SuperAdmin,
        // ProgramManager and StudentOfficer branches set each one explicitly.
        val submissionForSuperAdmin: DrawerMenuItemViewPod = v.findViewById(R.id.viewPodSubmissionHeaderMenu)
        val timetableForSuperAdmin: DrawerMenuItemViewPod = v.findViewById(R.id.viewPodTimetableSuperAdminHeaderMenu)
        val lecturerTimetableForSuperAdmin: DrawerMenuItemViewPod = v.findViewById(R.id.viewPodLecturerTimetableHeaderMenu)
        val paymentForSuperAdmin: DrawerMenuItemViewPod = v.findViewById(R.id.viewPodPaymentForAdminHeaderMenu)
        val stuAttendanceForSuperAdmin: DrawerMenuItemViewPod = v.findViewById(R.id.viewPodStuAttendanceForAdminHeaderMenu)

        val faqViewPod: DrawerMenuItemViewPod = v.findViewById(R.id.viewPodFAQHeaderMenu)
        val feedbackViewPod: DrawerMenuItemViewPod = v.findViewById(R.id.viewPodFeedbackHeaderView)
        val mapViewPod: DrawerMenuItemViewPod = v.findViewById(R.id.viewPodMapHeaderView)
        val settingViewPod: DrawerMenuItemViewPod = v.findViewById(R.id.viewPodSettingHeaderView)

        // The stored role is compared below with equals, which is case-sensitive, so "students"
        // would match nothing. When the key is missing the default "" matches no branch: no bottom
        // menu is inflated and no fragment is added to frameLayoutMain.
        userRole = getSharedPreferences("PREFS", Context.MODE_PRIVATE).getString("userRole", "")

        // This test stands apart from the else-if chain that starts with Alumni. A "Students"
        // value fails every test in that chain, so for any role at most one branch runs.
        if (userRole.equals("Students")) {
            attendanceViewPodStudent.visibility = View.GONE
            attendanceViewPodForAssessor.visibility = View.GONE
            faqViewPod.visibility = View.GONE


            // Students and Alumni share this menu and the same three fragments; they differ only
            // in the drawer pods shown.
            bottomNavigationView.inflateMenu(R.menu.bottom_nav_menu_item_student_and_alumni)
            // Returning true tells the bar to show the tapped item as selected. Ids with no case
            // only write a log line, but are still marked selected.
            bottomNavigationView.setOnNavigationItemSelectedListener { item ->
                when (item.itemId) {
                    R.id.nav_home -> {
                        doFragmentTransition(HomeFragmentStudent.newInstance(), "HomeFragmentStudent")
                    }
                    R.id.nav_submission -> {
                        doFragmentTransition(ResultFragmentStudent.newInstance(), "ResultFragmentStudent")
                    }
                    R.id.nav_profile -> {
                        doFragmentTransition(ProfileFragmentStudent.newInstance(), "ProfileFragmentStudent")
                    }
                    else -> {
                        Log.i("MainActivity", "Input Mistakes Error")
                    }
                }
                true
            }

            // Only the exact string "3" opens the profile fragment first. null, empty or any other
            // value opens the home fragment.
            val startFrag: String? = intent.getStringExtra("startFrag")

            if (!startFrag.isNullOrEmpty() && startFrag == "3") {
                // add is used because the container starts empty here. Later tab switches go
                // through doFragmentTransition, which uses replace.
                supportFragmentManager.beginTransaction()
                    .add(R.id.frameLayoutMain, ProfileFragmentStudent.newInstance(), "ProfileFragmentStudent")
                    .commit()
                // Setting isChecked does not call the selection listener, so no second transaction
                // is made. It only moves the bar's highlight to the item at index 2 to match the
                // fragment just added.
                bottomNavigationView.menu.getItem(2).isChecked = true
            } else {
                supportFragmentManager.beginTransaction()
                    .add(R.id.frameLayoutMain, HomeFragmentStudent.newInstance(), "HomeFragmentStudent")
                    .commit()
            }
        }

        // Alumni see the certificate and payment entries, and lose the module, timetable, help
        // heading and divider, FAQ, feedback and map entries. Their bottom bar behaves exactly
        // like the students' bar.
        if (userRole.equals("Alumni")) {
            attendanceViewPodStudent.visibility = View.GONE
            attendanceViewPodForAssessor.visibility = View.GONE

            certificateLayout.visibility = View.VISIBLE
            paymentViewPod.visibility = View.VISIBLE
            moduleViewPod.visibility = View.GONE
            timetableViewPod.visibility = View.GONE
            // This divider is looked up only here, since no other branch changes it.
            val dividerView = v.findViewById<View>(R.id.dividerViewHeaderMenu)
            dividerView.visibility = View.GONE
            labelTitleHelp.visibility = View.GONE
            faqViewPod.visibility = View.GONE
            feedbackViewPod.visibility = View.GONE
            mapViewPod.visibility = View.GONE

            bottomNavigationView.inflateMenu(R.menu.bottom_nav_menu_item_student_and_alumni)
            bottomNavigationView.setOnNavigationItemSelectedListener { item ->
                when (item.itemId) {
                    R.id.nav_home -> {
                        doFragmentTransition(HomeFragmentStudent.newInstance(), "HomeFragmentStudent")
                    }
                    R.id.nav_submission -> {
                        doFragmentTransition(ResultFragmentStudent.newInstance(), "ResultFragmentStudent")
                    }
                    R.id.nav_profile -> {
                        doFragmentTransition(ProfileFragmentStudent.newInstance(), "ProfileFragmentStudent")
                    }
                    else -> {
                        Log.i("MainActivity", "Input Mistakes Error")
                    }
                }
                true
            }

            val startFrag: String? = intent.getStringExtra("startFrag")

            // Same startFrag rule as the student branch: only "3" opens the student profile
            // fragment first.
            if (!startFrag.isNullOrEmpty() && startFrag == "3") {
                supportFragmentManager.beginTransaction()
                    .add(R.id.frameLayoutMain, ProfileFragmentStudent.newInstance(), "ProfileFragmentStudent")
                    .commit()
                bottomNavigationView.menu.getItem(2).isChecked = true
            } else {
                supportFragmentManager.beginTransaction()
                    .add(R.id.frameLayoutMain, HomeFragmentStudent.newInstance(), "HomeFragmentStudent")
                    .commit()
            }
        }else if (userRole.equals("Parents")) {
            // Parents lose the learning-resource pods (modules, MIU resources, e-library,
            // favourites, announcements) and the map and FAQ entries. They see the selected child,
            // feedback, payment and results instead.
            moduleViewPod.visibility = View.GONE
            miuResourcesViewPod.visibility = View.GONE
            attendanceViewPodForAssessor.visibility = View.GONE
            announcementViewPod.visibility = View.GONE
            eLibraryViewPod.visibility = View.GONE
            favouriteViewPod.visibility = View.GONE
            mapViewPod.visibility = View.GONE
            faqViewPod.visibility = View.GONE

            currentStudentLayout.visibility = View.VISIBLE
            feedbackViewPod.visibility = View.VISIBLE
            paymentViewPod.visibility = View.VISIBLE
            resultsViewPod.visibility = View.VISIBLE
            // studentName is read once here. A missing key leaves the child's name blank until the
            // activity is created again.
            studentNameView.text = getSharedPreferences("PREFS", Context.MODE_PRIVATE).getString("studentName", "")

            // The parent menu maps its three handled ids to the parent home, payment and profile
            // fragments.
            bottomNavigationView.inflateMenu(R.menu.bottom_nav_menu_item_parent)
            bottomNavigationView.setOnNavigationItemSelectedListener { item ->
                when (item.itemId) {
                    R.id.nav_home -> {
                        doFragmentTransition(HomeFragmentParent.newInstance(), "HomeFragmentParent")
                    }
                    R.id.nav_submission -> {
                        doFragmentTransition(PaymentFragmentParent.newInstance(), "ParentFragmentPayment")
                    }
                    R.id.nav_profile -> {
                        doFragmentTransition(ProfileFragmentParent.newInstance(), "ProfileFragmentForParent")
                    }
                    else -> {
                        Log.i("MainActivity", "Input Mistakes Error")
                    }
                }
                true
            }

            val startFrag: String? = intent.getStringExtra("startFrag")

            // Only "3" opens the parent profile fragment first; anything else opens the parent
            // home fragment.
            if (!startFrag.isNullOrEmpty() && startFrag == "3") {
                supportFragmentManager.beginTransaction()
                    .add(R.id.frameLayoutMain, ProfileFragmentParent.newInstance(), "ProfileForParentFragment")
                    .commit()
                // The item at index 2 is checked, as in the student menu.
                bottomNavigationView.menu.getItem(2).isChecked = true
            }else {
                supportFragmentManager.beginTransaction()
                    .add(R.id.frameLayoutMain, HomeFragmentParent.newInstance(), "HomeFragmentParent")
                    .commit()
            }
        }else if (userRole.equals("Lectures")) {
            // Lecturers keep the course layout and the report heading with its divider. They also
            // see the assessor attendance and timetable pods, and lose payment, student
            // attendance, the general timetable, feedback and FAQ.
            paymentViewPod.visibility = View.GONE
            attendanceViewPodStudent.visibility = View.GONE

            currentCourseLayout.visibility = View.VISIBLE
            timetableViewPod.visibility = View.GONE
            feedbackViewPod.visibility = View.GONE
            faqViewPod.visibility = View.GONE

            val reportTitleView = v.findViewById<TextView>(R.id.labelTitleReportHeaderMenu)
            reportTitleView.visibility = View.VISIBLE
            val reportDividerView = v.findViewById<View>(R.id.dividerReportViewHeaderMenu)
            reportDividerView.visibility = View.VISIBLE
            attendanceViewPodForAssessor.visibility = View.VISIBLE
            timetableViewPodAssessor.visibility = View.VISIBLE
            // The course name is read only here in onCreate, so a course chosen elsewhere shows
            // once the activity is created again.
            courseNameView.text = getSharedPreferences("PREFS", Context.MODE_PRIVATE).getString("courseNameForAssessor", "")

            // Lecturers, Assessors and InternalVerifier all inflate the assessor menu, whose four
            // handled ids open the assessor home, result, submissions and profile fragments.
            bottomNavigationView.inflateMenu(R.menu.bottom_nav_menu_item_assessor)
            bottomNavigationView.setOnNavigationItemSelectedListener { item ->
                when (item.itemId) {
                    R.id.nav_home -> {
                        doFragmentTransition(HomeFragmentAssessor.newInstance(), "HomeFragmentAssessor")
                    }
                    R.id.nav_result -> {
                        doFragmentTransition(ResultFragmentAssessor.newInstance(), "ResultFragmentAssessor")
                    }
                    R.id.nav_submission -> {
                        doFragmentTransition(SubmissionsFragmentAssessor.newInstance(), "SubmissionsFragmentAssessor")
                    }
                    R.id.nav_profile -> {
                        doFragmentTransition(ProfileFragmentAssessor.newInstance(), "ProfileFragmentAssessor")
                    }
                    else -> {
                        Log.i("MainActivity", "Input Mistakes Error")
                    }
                }
                true
            }

            val startFrag: String? = intent.getStringExtra("startFrag")

            if (!startFrag.isNullOrEmpty() && startFrag == "3") {
                supportFragmentManager.beginTransaction()
                    .add(R.id.frameLayoutMain, ProfileFragmentAssessor.newInstance(), "ProfileFragmentAssessor")
                    .commit()
                // In the assessor menu the item at index 3 is checked, not index 2 as in the
                // student and parent menus.
                bottomNavigationView.menu.getItem(3).isChecked = true
            }else {
                supportFragmentManager.beginTransaction()
                    .add(R.id.frameLayoutMain, HomeFragmentAssessor.newInstance(), "HomeFragmentParent")
                    .commit()
            }
        }else if (userRole.equals("Assessors")) {
            // Assessors hide the same student-facing pods as Lecturers, plus modules and MIU
            // resources. They also keep the report heading, divider, assessor attendance and
            // assessor timetable hidden.
            paymentViewPod.visibility = View.GONE
            attendanceViewPodStudent.visibility = View.GONE
            timetableViewPod.visibility = View.GONE
            feedbackViewPod.visibility = View.GONE
            moduleViewPod.visibility = View.GONE
            miuResourcesViewPod.visibility = View.GONE

            val reportTitleView = v.findViewById<TextView>(R.id.labelTitleReportHeaderMenu)
            reportTitleView.visibility = View.GONE
            val reportDividerView = v.findViewById<View>(R.id.dividerReportViewHeaderMenu)
            reportDividerView.visibility = View.GONE
            attendanceViewPodForAssessor.visibility = View.GONE
            timetableViewPodAssessor.visibility = View.GONE
            faqViewPod.visibility = View.GONE

            // The course name is written into courseNameView here too, whatever visibility its
            // layout has for this role.
            courseNameView.text = getSharedPreferences("PREFS", Context.MODE_PRIVATE).getString("courseNameForAssessor", "")

            bottomNavigationView.inflateMenu(R.menu.bottom_nav_menu_item_assessor)
            // Same four destinations as the Lecturers listener; only the fragment tags passed
            // differ.
            bottomNavigationView.setOnNavigationItemSelectedListener { item ->
                when (item.itemId) {
                    R.id.nav_home -> {
                    doFragmentTransition(HomeFragmentAssessor.newInstance(), "HomeFragmentParent")
                    }
                    R.id.nav_result -> {
                    doFragmentTransition(ResultFragmentAssessor.newInstance(), "ResultFragmentAssessor")
                    }
                    R.id.nav_submission -> {
                        doFragmentTransition(SubmissionsFragmentAssessor.newInstance(), "ParentFragmentPayment")
                    }
                    R.id.nav_profile -> {
                        doFragmentTransition(ProfileFragmentAssessor.newInstance(), "ProfileFragmentForParent")
                    }
                    else -> {
                        Log.i("MainActivity", "Input Mistakes Error")
                    }
                }
                true
            }

            val startFrag: String? = intent.getStringExtra("startFrag")

            // Only "3" opens the assessor profile fragment first, with index 3 checked to match.
            if (!startFrag.isNullOrEmpty() && startFrag == "3") {
                supportFragmentManager.beginTransaction()
                    .add(R.id.frameLayoutMain, ProfileFragmentAssessor.newInstance(), "ProfileFragmentAssessor")
                    .commit()
                bottomNavigationView.menu.getItem(3).isChecked = true
            }else {
                supportFragmentManager.beginTransaction()
                    .add(R.id.frameLayoutMain, HomeFragmentAssessor.newInstance(), "HomeFragmentParent")
                    .commit()
            }
        }else if (userRole.equals("InternalVerifier")) {
            // InternalVerifier repeats the Assessors branch step for step: the same pods hidden,
            // the same menu, fragments and start rule.
            paymentViewPod.visibility = View.GONE
            attendanceViewPodStudent.visibility = View.GONE
            timetableViewPod.visibility = View.GONE
            feedbackViewPod.visibility = View.GONE
            moduleViewPod.visibility = View.GONE
            miuResourcesViewPod.visibility = View.GONE

            val reportTitleView = v.findViewById<TextView>(R.id.labelTitleReportHeaderMenu)
            reportTitleView.visibility = View.GONE
            val reportDividerView = v.findViewById<View>(R.id.dividerReportViewHeaderMenu)
            reportDividerView.visibility = View.GONE
            attendanceViewPodForAssessor.visibility = View.GONE
            timetableViewPodAssessor.visibility = View.GONE
            faqViewPod.visibility = View.GONE

            courseNameView.text = getSharedPreferences("PREFS", Context.MODE_PRIVATE).getString("courseNameForAssessor", "")

            bottomNavigationView.inflateMenu(R.menu.bottom_nav_menu_item_assessor)
            bottomNavigationView.setOnNavigationItemSelectedListener { item ->
                when (item.itemId) {
                    R.id.nav_home -> {
                        doFragmentTransition(HomeFragmentAssessor.newInstance(), "HomeFragmentParent")
                    }
                    R.id.nav_result -> {
                        doFragmentTransition(ResultFragmentAssessor.newInstance(), "ResultFragmentAssessor")
                    }
                    R.id.nav_submission -> {
                        doFragmentTransition(SubmissionsFragmentAssessor.newInstance(), "ParentFragmentPayment")
                    }
                    R.id.nav_profile -> {
                        doFragmentTransition(ProfileFragmentAssessor.newInstance(), "ProfileFragmentForParent")
                    }
                    else -> {
                        Log.i("MainActivity", "Input Mistakes Error")
                    }
                }
                true
            }

            val startFrag: String? = intent.getStringExtra("startFrag")

            if (!startFrag.isNullOrEmpty() && startFrag == "3") {
                supportFragmentManager.beginTransaction()
                    .add(R.id.frameLayoutMain, ProfileFragmentAssessor.newInstance(), "ProfileFragmentAssessor")
                    .commit()
                bottomNavigationView.menu.getItem(3).isChecked = true
            }else {
                supportFragmentManager.beginTransaction()
                    .add(R.id.frameLayoutMain, HomeFragmentAssessor.newInstance(), "HomeFragmentParent")
                    .commit()
            }
        }else if (userRole.equals("Admin") || userRole.equals("SuperAdmin")) {
            // Admin and SuperAdmin lose the student and assessor pods and payment, feedback and
            // FAQ. They get the report heading, its divider and all five admin pods.
            timetableViewPod.visibility = View.GONE
            attendanceViewPodStudent.visibility = View.GONE
            attendanceViewPodForAssessor.visibility = View.GONE
            paymentViewPod.visibility = View.GONE
            feedbackViewPod.visibility = View.GONE
            faqViewPod.visibility = View.GONE

            val reportTitleView = v.findViewById<TextView>(R.id.labelTitleReportHeaderMenu)
            reportTitleView.visibility = View.VISIBLE
            val reportDividerView = v.findViewById<View>(R.id.dividerReportViewHeaderMenu)
            reportDividerView.visibility = View.VISIBLE
            submissionForSuperAdmin.visibility = View.VISIBLE
            timetableForSuperAdmin.visibility = View.VISIBLE
            lecturerTimetableForSuperAdmin.visibility = View.VISIBLE
            paymentForSuperAdmin.visibility = View.VISIBLE
            stuAttendanceForSuperAdmin.visibility = View.VISIBLE


            // The super admin menu handles five ids, including nav_Enquiry and nav_payment, which
            // no other role's listener handles together.
            bottomNavigationView.inflateMenu(R.menu.bottom_nav_menu_item_super_admin)
            bottomNavigationView.setOnNavigationItemSelectedListener { item ->
                when (item.itemId) {
                    R.id.nav_Enquiry -> {
                        doFragmentTransition(EnquiryFragmentSuperAdmin.newInstance(), "EnquiryFragmentSuperAdmin")
                    }
                    R.id.nav_payment -> {
                        doFragmentTransition(PaymentFragmentProgramManager.newInstance(), "PaymentFragmentProgramManager")
                    }
                    R.id.nav_home -> {
                        doFragmentTransition(HomeFragmentSuperAdmin.newInstance(), "HomeFragmentSuperAdmin")
                    }
                    R.id.nav_profile -> {
                        doFragmentTransition(ProfileFragmentSuperAdmin.newInstance(), "ProfileFragmentSuperAdmin")
                    }
                    R.id.nav_submission -> {
                        doFragmentTransition(ResultFragmentSuperAdmin.newInstance(), "ResultFragmentSuperAdmin")
                    }

                    else -> {
                        Log.i("MainActivity", "Input Mistakes Error")
                    }
                }
                true
            }

            val startFrag: String? = intent.getStringExtra("startFrag")

            // Only "3" opens the admin profile fragment first. With five items here, the item at
            // index 4 is checked.
            if (!startFrag.isNullOrEmpty() && startFrag == "3") {
                supportFragmentManager.beginTransaction()
                    .add(R.id.frameLayoutMain, ProfileFragmentSuperAdmin.newInstance(), "ProfileFragmentSuperAdmin")
                    .commit()
                bottomNavigationView.menu.getItem(4).isChecked = true
            }else {
                supportFragmentManager.beginTransaction()
                    .add(R.id.frameLayoutMain, HomeFragmentSuperAdmin.newInstance(), "HomeFragmentSuperAdmin")
                    .commit()
            }

        }else if (userRole.equals("ProgramManager")) {
            // ProgramManager matches the Admin branch except that the lecturer timetable pod is
            // hidden.
            timetableViewPod.visibility = View.GONE
            attendanceViewPodStudent.visibility = View.GONE
            attendanceViewPodForAssessor.visibility = View.GONE
            paymentViewPod.visibility = View.GONE
            feedbackViewPod.visibility = View.GONE
            lecturerTimetableForSuperAdmin.visibility = View.GONE
            faqViewPod.visibility = View.GONE

            val reportTitleView = v.findViewById<TextView>(R.id.labelTitleReportHeaderMenu)
            reportTitleView.visibility = View.VISIBLE
            val reportDividerView = v.findViewById<View>(R.id.dividerReportViewHeaderMenu)
            reportDividerView.visibility = View.VISIBLE
            submissionForSuperAdmin.visibility = View.VISIBLE
            timetableForSuperAdmin.visibility = View.VISIBLE
            paymentForSuperAdmin.visibility = View.VISIBLE
            stuAttendanceForSuperAdmin.visibility = View.VISIBLE

            // ProgramManager shares this menu with StudentOfficer. Its listener handles
            // nav_payment, nav_home, nav_profile and nav_submission, with no enquiry case.
            bottomNavigationView.inflateMenu(R.menu.bottom_nav_menu_item_program_manager_and_student_officer)
            bottomNavigationView.setOnNavigationItemSelectedListener { item ->
                when (item.itemId) {
                    R.id.nav_payment -> {
                        doFragmentTransition(PaymentFragmentProgramManager.newInstance(), "PaymentFragmentProgramManager")
                    }
                    R.id.nav_home -> {
                        doFragmentTransition(HomeFragmentSuperAdmin.newInstance(), "HomeFragmentSuperAdmin")
                    }
                    R.id.nav_profile -> {
                        doFragmentTransition(ProfileFragmentSuperAdmin.newInstance(), "ProfileFragmentSuperAdmin")
                    }
                    R.id.nav_submission -> {
                        doFragmentTransition(ResultFragmentSuperAdmin.newInstance(), "ResultFragmentSuperAdmin")
                    }

                    else -> {
                        Log.i("MainActivity", "Input Mistakes Error")
                    }
                }
                true
            }

            val startFrag: String? = intent.getStringExtra("startFrag")

            // Only "3" opens the admin profile fragment first, with the item at index 3 checked.
            if (!startFrag.isNullOrEmpty() && startFrag == "3") {
                supportFragmentManager.beginTransaction()
                    .add(R.id.frameLayoutMain, ProfileFragmentSuperAdmin.newInstance(), "ProfileFragmentSuperAdmin")
                    .commit()
                bottomNavigationView.menu.getItem(3).isChecked = true
            }else {
                supportFragmentManager.beginTransaction()
                    .add(R.id.frameLayoutMain, HomeFragmentSuperAdmin.newInstance(), "HomeFragmentSuperAdmin")
                    .commit()
            }

        }else if (userRole.equals("StudentOfficer")) {
            // StudentOfficer hides the learning-resource pods and all five admin pods. It shows
            // announcements and results under the report heading.
            timetableViewPod.visibility = View.GONE
            attendanceViewPodStudent.visibility = View.GONE
            attendanceViewPodForAssessor.visibility = View.GONE
            paymentViewPod.visibility = View.GONE
            feedbackViewPod.visibility = View.GONE
            moduleViewPod.visibility = View.GONE
            miuResourcesViewPod.visibility = View.GONE
            eLibraryViewPod.visibility = View.GONE
            announcementViewPod.visibility = View.VISIBLE
            faqViewPod.visibility = View.GONE

            val reportTitleView = v.findViewById<TextView>(R.id.labelTitleReportHeaderMenu)
            reportTitleView.visibility = View.VISIBLE
            val reportDividerView = v.findViewById<View>(R.id.dividerReportViewHeaderMenu)
            reportDividerView.visibility = View.VISIBLE
            resultsViewPod.visibility = View.VISIBLE
            submissionForSuperAdmin.visibility = View.GONE
            timetableForSuperAdmin.visibility = View.GONE
            lecturerTimetableForSuperAdmin.visibility = View.GONE
            paymentForSuperAdmin.visibility = View.GONE
            stuAttendanceForSuperAdmin.visibility = View.GONE

            bottomNavigationView.inflateMenu(R.menu.bottom_nav_menu_item_program_manager_and_student_officer)
            // This menu is shared with ProgramManager, but this role has no payment screen, so the
            // nav_payment item is hidden.
            bottomNavigationView.menu.findItem(R.id.nav_payment)?.isVisible = false
            // This listener has no nav_payment case, matching the item hidden above. Any unhandled
            // id only writes a log line.
            bottomNavigationView.setOnNavigationItemSelectedListener { item ->
                when (item.itemId) {
                    R.id.nav_home -> {
                        doFragmentTransition(HomeFragmentSuperAdmin.newInstance(), "HomeFragmentSuperAdmin")
                    }
                    R.id.nav_profile -> {
                        doFragmentTransition(ProfileFragmentSuperAdmin.newInstance(), "ProfileFragmentSuperAdmin")
                    }
                    R.id.nav_submission -> {
                        doFragmentTransition(ResultFragmentSuperAdmin.newInstance(), "ResultFragmentSuperAdmin")
                    }

                    else -> {
                        Log.i("MainActivity", "Input Mistakes Error")
                    }
                }
                true
            }

            val startFrag: String? = intent.getStringExtra("startFrag")

            // Only "3" opens the admin profile fragment first, again checking index 3.
            if (!startFrag.isNullOrEmpty() && startFrag == "3") {
                supportFragmentManager.beginTransaction()
                    .add(R.id.frameLayoutMain, ProfileFragmentSuperAdmin.newInstance(), "ProfileFragmentSuperAdmin")
                    .commit()
                bottomNavigationView.menu.getItem(3).isChecked = true
            }else {
                supportFragmentManager.beginTransaction()
                    .add(R.id.frameLayoutMain, HomeFragmentSuperAdmin.newInstance(), "HomeFragmentSuperAdmin")
                    .commit()
            }
        }

        // Hides the vertical scrollbar of the drawer's menu list; see
        // disableNavigationViewScrollbars.
        disableNavigationViewScrollbars(navigationView)

        // The header pod gets fixed greeting and name text here, separate from the profile name
        // the observer writes into the header.
        headerProfilePod.bind("Have a good day!", "Brad Pitt")

        // -----  For Modules and MIU Resource ViewPods ---//
        val textBold = moduleViewPod.findViewById<TextView>(R.id.titleLabelHeaderViewPod)
        // One LayoutParams instance is taken from the module pod's title and centred in its parent.
        // Every other pod bound below gets its own copy of it for its title.
        val textAlign = textBold.layoutParams as RelativeLayout.LayoutParams
        // layoutParams gives back the view's live params object, so addRule changes the module
        // title's own params immediately.
        textAlign.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)

        // The subtitle text is bound, then hidden straight after, so only the icon and the centred
        // title show.
        moduleViewPod.bind(
            iconResId = R.drawable.ic_module,
            titleText = "Modules",
            subTitleText = "This is module view."
        )
        // INVISIBLE, unlike GONE, still keeps the subtitle's space in the layout. The title is
        // centred in the parent through textAlign rather than placed next to the subtitle.
        moduleViewPod.findViewById<TextView>(R.id.subTitleLabelHeaderViewPod).visibility = View.INVISIBLE
        // Assigning the same object back makes the view request a new layout, so the rule added
        // above takes effect.
        moduleViewPod.findViewById<TextView>(R.id.titleLabelHeaderViewPod).layoutParams = textAlign

        miuResourcesViewPod.bind(
            iconResId = R.drawable.ic_miu_resource,
            titleText = "MIU Resources",
            subTitleText = "This is MIU resource view."
        )
        miuResourcesViewPod.findViewById<TextView>(R.id.subTitleLabelHeaderViewPod).visibility = View.INVISIBLE
        // The copy constructor gives each title its own params object. If one object were shared,
        // a later change to one title's params would also move every other title.
        miuResourcesViewPod.findViewById<TextView>(R.id.titleLabelHeaderViewPod).layoutParams = RelativeLayout.LayoutParams(textAlign)
        // -----  For Modules and MIU Resource ViewPods ---//

        // -----  For Event ViewPods ---//
        val titleEvent = getString(R.string.event_title_txt)
        val subTitleEvent = getString(R.string.event_subtitle_txt)

        eventViewPod.bind(
            iconResId = R.drawable.ic_event_35x,
            titleText = titleEvent,
            subTitleText = subTitleEvent
        )
        eventViewPod.findViewById<TextView>(R.id.subTitleLabelHeaderViewPod).visibility = View.INVISIBLE
        eventViewPod.findViewById<TextView>(R.id.titleLabelHeaderViewPod).layoutParams = RelativeLayout.LayoutParams(textAlign)
        // -----  For Event ViewPods ---//

        // -----  For Timetable ViewPods ---//
        val titleTimetable = getString(R.string.timetable_title_txt)
        val subTitleTimetable = getString(R.string.timetable_sub_title_txt)

        timetableViewPod.bind(
            iconResId = R.drawable.ic_timetable,
            titleText = titleTimetable,
            subTitleText = subTitleTimetable
        )
        timetableViewPod.findViewById<TextView>(R.id.subTitleLabelHeaderViewPod).visibility = View.INVISIBLE
        timetableViewPod.findViewById<TextView>(R.id.titleLabelHeaderViewPod).layoutParams = RelativeLayout.LayoutParams(textAlign)


        // The assessor timetable pod gets the same strings as the student one, and both open
        // TimetableActivity.
        val titleTimetableAssessor = getString(R.string.timetable_title_txt)
        val subTitleTimetableAssessor = getString(R.string.timetable_sub_title_txt)

        timetableViewPodAssessor.bind(
            iconResId = R.drawable.ic_timetable,
            titleText = titleTimetableAssessor,
            subTitleText = subTitleTimetableAssessor
        )
        timetableViewPodAssessor.findViewById<TextView>(R.id.subTitleLabelHeaderViewPod).visibility = View.INVISIBLE
        timetableViewPodAssessor.findViewById<TextView>(R.id.titleLabelHeaderViewPod).layoutParams = RelativeLayout.LayoutParams(textAlign)
        // -----  For Timetable ViewPods ---//

        // -----  For News ViewPods ---//
        val titleNews = getString(R.string.news_title_txt)
        val subTitleNews = getString(R.string.news_sub_title_txt)

        newsViewPod.bind(
            iconResId = R.drawable.ic_news_35x,
            titleText = titleNews,
            subTitleText = subTitleNews
        )
        newsViewPod.findViewById<TextView>(R.id.subTitleLabelHeaderViewPod).visibility = View.INVISIBLE
        newsViewPod.findViewById<TextView>(R.id.titleLabelHeaderViewPod).layoutParams = RelativeLayout.LayoutParams(textAlign)
        // -----  For News ViewPods ---//

        // -----  For Results ViewPods ---//
        resultsViewPod.bind(
            iconResId = R.drawable.ic_submission,
            titleText = "Results",
            subTitleText = ""
        )
        // The subtitle is empty here but still set INVISIBLE, so the title sits in the same place
        // as on the other centred pods.
        resultsViewPod.findViewById<TextView>(R.id.subTitleLabelHeaderViewPod).visibility = View.INVISIBLE
        resultsViewPod.findViewById<TextView>(R.id.titleLabelHeaderViewPod).layoutParams = RelativeLayout.LayoutParams(textAlign)
        // -----  For Results ViewPods ---//

        // -----  For Announcement ViewPods ---//
        val titleAnnouncement = getString(R.string.announcements_title_txt)
        val subTitleAnnouncement = getString(R.string.announcements_sub_title_txt)

        announcementViewPod.bind(
            iconResId = R.drawable.ic_announcement_35x,
            titleText = titleAnnouncement,
            subTitleText = subTitleAnnouncement
        )
        announcementViewPod.findViewById<TextView>(R.id.subTitleLabelHeaderViewPod).visibility = View.INVISIBLE
        announcementViewPod.findViewById<TextView>(R.id.titleLabelHeaderViewPod).layoutParams = RelativeLayout.LayoutParams(textAlign)
        // -----  For Announcement ViewPods ---//

        // -----  For Attendance ViewPods for Students ---//
        if (userRole.equals("Parents")) {
            attendanceViewPodStudent.bind(
                iconResId = R.drawable.ic_attendance,
                titleText = "Student's Attendance",
                subTitleText = ""
            )
        }else {
            attendanceViewPodStudent.bind(
                iconResId = R.drawable.ic_attendance,
                titleText = "Attendance",
                subTitleText = ""
            )
        }

        attendanceViewPodStudent.findViewById<TextView>(R.id.subTitleLabelHeaderViewPod).visibility = View.INVISIBLE
        attendanceViewPodStudent.findViewById<TextView>(R.id.titleLabelHeaderViewPod).layoutParams = RelativeLayout.LayoutParams(textAlign)
        // -----  For Attendance ViewPods for Students ---//

        // -----  For Attendance ViewPods for Assessors ---//
        attendanceViewPodForAssessor.bind(
            iconResId = R.drawable.ic_attendance,
            titleText = "Student's Attendance",
            subTitleText = ""
        )
        attendanceViewPodForAssessor.findViewById<TextView>(R.id.subTitleLabelHeaderViewPod).visibility = View.INVISIBLE
        attendanceViewPodForAssessor.findViewById<TextView>(R.id.titleLabelHeaderViewPod).layoutParams = RelativeLayout.LayoutParams(textAlign)
        // -----  For Attendance ViewPods for Assessors ---//

        // -----  For E-Library ViewPods ---//
        eLibraryViewPod.bind(
            iconResId = R.drawable.ic_e_library,
            titleText = "E-Library",
            subTitleText = ""
        )
        eLibraryViewPod.findViewById<TextView>(R.id.subTitleLabelHeaderViewPod).visibility = View.INVISIBLE
        eLibraryViewPod.findViewById<TextView>(R.id.titleLabelHeaderViewPod).layoutParams = RelativeLayout.LayoutParams(textAlign)
        // -----  For E-Library ViewPods ---//

        // -----  For Payment ViewPods ---//
        val titlePayment = getString(R.string.payment_title_txt)
        val subTitlePayment = getString(R.string.payment_sub_title_txt)

        paymentViewPod.bind(
            iconResId = R.drawable.ic_payment_35x,
            titleText = titlePayment,
            subTitleText = subTitlePayment
        )
        paymentViewPod.findViewById<TextView>(R.id.subTitleLabelHeaderViewPod).visibility = View.INVISIBLE
        paymentViewPod.findViewById<TextView>(R.id.titleLabelHeaderViewPod).layoutParams = RelativeLayout.LayoutParams(textAlign)
        // -----  For Payment ViewPods ---//

        // -----  For Favourites ViewPods ---//
        favouriteViewPod.bind(
            iconResId = R.drawable.ic_favorite_red,
            titleText = "Favourites",
            subTitleText = ""
        )
        favouriteViewPod.findViewById<TextView>(R.id.subTitleLabelHeaderViewPod).visibility = View.INVISIBLE
        favouriteViewPod.findViewById<TextView>(R.id.titleLabelHeaderViewPod).layoutParams = RelativeLayout.LayoutParams(textAlign)
        // -----  For Favourites ViewPods ---//


        // -----  For SuperAdmin ViewPods ---//
        submissionForSuperAdmin.bind(
            iconResId = R.drawable.ic_submission,
            titleText = "Submissions",
            subTitleText = ""
        )
        submissionForSuperAdmin.findViewById<TextView>(R.id.subTitleLabelHeaderViewPod).visibility = View.INVISIBLE
        submissionForSuperAdmin.findViewById<TextView>(R.id.titleLabelHeaderViewPod).layoutParams = RelativeLayout.LayoutParams(textAlign)
        // -----  For SuperAdmin ViewPods ---//

        // -----  For SuperAdmin ViewPods ---//
        timetableForSuperAdmin.bind(
            iconResId = R.drawable.ic_timetable,
            titleText = "Timetable",
            subTitleText = ""
        )
        timetableForSuperAdmin.findViewById<TextView>(R.id.subTitleLabelHeaderViewPod).visibility = View.INVISIBLE
        timetableForSuperAdmin.findViewById<TextView>(R.id.titleLabelHeaderViewPod).layoutParams = RelativeLayout.LayoutParams(textAlign)
        // -----  For SuperAdmin ViewPods ---//

        // -----  For SuperAdmin ViewPods ---//
        lecturerTimetableForSuperAdmin.bind(
            iconResId = R.drawable.ic_lecturer_timetable,
            titleText = "Lecturer Timetable",
            subTitleText = ""
        )
        lecturerTimetableForSuperAdmin.findViewById<TextView>(R.id.subTitleLabelHeaderViewPod).visibility = View.INVISIBLE
        lecturerTimetableForSuperAdmin.findViewById<TextView>(R.id.titleLabelHeaderViewPod).layoutParams = RelativeLayout.LayoutParams(textAlign)
        // -----  For SuperAdmin ViewPods ---//

        // -----  For SuperAdmin ViewPods ---//
        paymentForSuperAdmin.bind(
            iconResId = R.drawable.ic_payment_35x,
            titleText = "Payment",
            subTitleText = ""
        )
        paymentForSuperAdmin.findViewById<TextView>(R.id.subTitleLabelHeaderViewPod).visibility = View.INVISIBLE
        paymentForSuperAdmin.findViewById<TextView>(R.id.titleLabelHeaderViewPod).layoutParams = RelativeLayout.LayoutParams(textAlign)
        // -----  For SuperAdmin ViewPods ---//

        // -----  For SuperAdmin ViewPods ---//
        stuAttendanceForSuperAdmin.bind(
            iconResId = R.drawable.ic_attendance,
            titleText = "Students' Attendance",
            subTitleText = ""
        )
        stuAttendanceForSuperAdmin.findViewById<TextView>(R.id.subTitleLabelHeaderViewPod).visibility = View.INVISIBLE
        stuAttendanceForSuperAdmin.findViewById<TextView>(R.id.titleLabelHeaderViewPod).layoutParams = RelativeLayout.LayoutParams(textAlign)
        // -----  For SuperAdmin ViewPods ---//

        // -----  For FAQs ViewPods ---//
        val titleFAQ = getString(R.string.faqs_title_txt)
        // Every role branch above hides the FAQ pod, so it shows only for a role value that
        // matches no branch.
        val subTitleFAQ = getString(R.string.faqs_sub_title_txt)

        // The FAQ, feedback, map and setting pods keep their subtitle and their own title layout.
        // They are not given the centred params.
        faqViewPod.bind(
            iconResId = R.drawable.ic_faqs_35x,
            titleText = titleFAQ,
            subTitleText = subTitleFAQ
        )
        // -----  For FAQs ViewPods ---//

        // -----  For Feedback ViewPods ---//
        val titleFeedback = getString(R.string.feedback_title_txt)
        val subTitleFeedback = getString(R.string.feedback_sub_title_txt)

        feedbackViewPod.bind(
            iconResId = R.drawable.ic_feedback_35x,
            titleText = titleFeedback,
            subTitleText = subTitleFeedback
        )
        // -----  For Feedback ViewPods ---//

        // -----  For MAP ViewPods ---//
        val titleMap = getString(R.string.map_title_txt)
        val subTitleMap = getString(R.string.map_sub_title_txt)

        mapViewPod.bind(
            iconResId = R.drawable.ic_location_35x,
            titleText = titleMap,
            subTitleText = subTitleMap
        )
        // -----  For MAP ViewPods ---//

        // -----  For Setting ViewPods ---//
        val titleSetting = getString(R.string.setting_title_txt)
        val subTitleSetting = getString(R.string.setting_sub_title_txt)

        settingViewPod.bind(
            iconResId = R.drawable.ic_setting_35x,
            titleText = titleSetting,
            subTitleText = subTitleSetting
        )
        // -----  For Setting ViewPods ---//

        bar.progressTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.progressColor))

        // Tapping the header only closes the drawer and opens no screen.
        headerProfilePod.setOnClickListener {
            drawerLayoutMain.closeDrawer(GravityCompat.START)
        }

        // finish removes this screen. The course name is read from PREFS only in onCreate, so a
        // newly chosen course shows up in a new instance of this activity.
        selectCourseView.setOnClickListener {
            // Opens the course list so another course can be selected
            startActivity(Intent(this, LecturerCourseListActivity::class.java))
            finish()
        }

        // As with the course link, finish removes this screen, and the child's name is read again
        // only in a new instance.
        selectStudentView.setOnClickListener {
            // Opens the student list so another student can be selected
            startActivity(Intent(this, ParentStudentListActivity::class.java))
            finish()
        }


        // A parent's ids are the chosen child's, stored as Ints; everyone else's are their own,
        // stored as Strings.
        v.findViewById<RelativeLayout>(R.id.rl_progress_LeftMenu).setOnClickListener {
            // getAll returns every stored key with its value, whatever type each value was stored
            // as. The string template turns each value into text, and a missing key becomes the
            // text "null".
            val ids = getSharedPreferences("PREFS", Context.MODE_PRIVATE).all
            startActivity(StudentAttendanceActivity.getIntent(this).putExtra("BatchID", "${ids["batchID"]}")
                .putExtra("StudentID", "${ids[if (userRole.equals("Parents")) "studentID" else "userID"]}"))
        }

        //---- Required for notification Click Handler -----//
        rlNotification.setOnClickListener {
            // The notification card and the announcement pod both open NotificationActivity; only
            // the callFor extra differs.
            val intent = Intent(this, NotificationActivity::class.java)
            intent.putExtra("callFor", "Notification")
            startActivity(intent)
            // Called right after startActivity so this launch uses the slide-in animation instead
            // of the default one.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
        //---- Required for notification Click Handler -----//

        //---- Required for Certificate Click Handler ForAlumin -----//
        certificateLayout.setOnClickListener {
            // Shown only for Alumni; opens the certificate screen with the default animation.
            startActivity(CertificateActivityForAlumin.getIntent(this))
        }
        //---- Required for Certificate Click Handler ForAlumin -----//

        //---- Required for module Click Handler -----//
        moduleViewPod.setOnClickListener {
            // The pod handlers that follow use the same slide pair right after each startActivity.
            startActivity(ModuleActivity.getIntent(this))
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
        //---- Required for module Click Handler -----//

        //---- Required for miu resource Click Handler -----//
        miuResourcesViewPod.setOnClickListener {
            startActivity(MIUResourcesActivity.getIntent(this))
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
        //---- Required for miu resource Click Handler -----//

        //---- Required for event Click Handler -----//
        eventViewPod.setOnClickListener {
            startActivity(EventActivity.getIntent(this))
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
        //---- Required for event Click Handler -----//

        //---- Required for timetable Click Handler -----//
        timetableViewPod.setOnClickListener {
            // The student timetable pod and the assessor timetable pod both open TimetableActivity
            // with no extras.
            startActivity(TimetableActivity.getIntent(this))
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
        //---- Required for timetable Click Handler -----//
        //---- Required for timetable Click Handler -----//
        timetableViewPodAssessor.setOnClickListener {
            startActivity(TimetableActivity.getIntent(this))
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
        //---- Required for timetable Click Handler -----//
        //---- Required for news Click Handler -----//
        newsViewPod.setOnClickListener {
            startActivity(NewsActivity.getIntent(this))
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
        //---- Required for news Click Handler -----//

        //---- Required for results Click Handler -----//
        resultsViewPod.setOnClickListener {
            // The results pod always opens ResultActivityForSuperAdmin, whichever role made it
            // visible (Parents and StudentOfficer).
            startActivity(ResultActivityForSuperAdmin.getIntent(this))
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
        //---- Required for results Click Handler -----//

        //---- Required for announcement Click Handler -----//
        announcementViewPod.setOnClickListener { // This block for notification from side nav menu to activity
            val intent = Intent(this, NotificationActivity::class.java)
            intent.putExtra("callFor", "Announcement")
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
        //---- Required for announcement Click Handler -----//

        //---- Required for student attendance Click Handler -----//
        attendanceViewPodStudent.setOnClickListener {
            // Reads the ids as Ints with 0 as the default. A stored batchID of 12 is sent as the
            // extra "12". Unlike the progress row above, this handler always uses studentID, never
            // userID.
            val SP = getSharedPreferences("PREFS", Context.MODE_PRIVATE)
            val studentID = SP.getInt("studentID", 0)
            val batchID = SP.getInt("batchID", 0)

            // A new Intent is built as a copy of the one getIntent returns, and the two extras go
            // onto the copy.
            val intent = Intent(StudentAttendanceActivity.getIntent(this))
            intent.putExtra("BatchID", batchID.toString())
            intent.putExtra("StudentID", studentID.toString())
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
        //---- Required for student attendance Click Handler -----//

        //---- Required for assessor attendance Click Handler -----//
        attendanceViewPodForAssessor.setOnClickListener {
            // Opens the same screen as the admin students' attendance pod, with no extras and no
            // slide animation.
            startActivity(StudentAttendanceForSuperAdminActivity.getIntent(this))
        }
        //---- Required for assessor attendance Click Handler -----//

        //---- Required for e-library Click Handler -----//
        eLibraryViewPod.setOnClickListener {
            startActivity(ELibraryActivity.getIntent(this))
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
        //---- Required for e-library Click Handler -----//

        //---- Required for payment Click Handler -----//
        paymentViewPod.setOnClickListener {
            startActivity(PaymentStudentActivity.getIntent(this))
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
        //---- Required for payment Click Handler -----//

        //---- Required for favourite Click Handler -----//
        favouriteViewPod.setOnClickListener {
            startActivity(FavouriteActivity.getIntent(this))
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
        //---- Required for favourite Click Handler -----//

        //---- Required for FAQ Click Handler -----//
        faqViewPod.setOnClickListener {
            // Handler for a pod that every role branch hides; it fires only when the role matches
            // no branch.
            startActivity(FAQActivity.getIntent(this))
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }

        //---- Required for submission Click Handler -----//
        submissionForSuperAdmin.setOnClickListener {
            // The admin pod handlers use the default activity transition, not the slide pair.
            startActivity(SubmissionForSuperAdminActivity.getIntent(this))
        }
        //---- Required for submission Click Handler -----//

        //---- Required for timetable Click Handler -----//
        timetableForSuperAdmin.setOnClickListener {
            startActivity(TimetableForSuperAdminActivity.getIntent(this))
        }
        //---- Required for timetable Click Handler -----//

        //---- Required for lecturer timetable Click Handler -----//
        lecturerTimetableForSuperAdmin.setOnClickListener {
            startActivity(LecturerTimetableForSuperAdminActivity.getIntent(this))
        }
        //---- Required for lecturer timetable Click Handler -----//

        //---- Required for payment Click Handler -----//
        paymentForSuperAdmin.setOnClickListener {
            startActivity(PaymentSuperAdminActivity.getIntent(this))
        }
        //---- Required for payment Click Handler -----//

        //---- Required for students' attendance Click Handler -----//
        stuAttendanceForSuperAdmin.setOnClickListener {
            startActivity(StudentAttendanceForSuperAdminActivity.getIntent(this))
        }
        //---- Required for students' attendance Click Handler -----//

// -----  For Feedback ViewPods ---//
        feedbackViewPod.setOnClickListener {
            // Feedback, map and setting keep their subtitles and open with the slide pair.
            startActivity(FeedbackActivity.getIntent(this))
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
// -----  For Feedback ViewPods ---//

// -----  For Map ViewPods ---//
        mapViewPod.setOnClickListener {
            startActivity(MapActivity.getIntent(this))
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
// -----  For Map ViewPods ---//
// -----  For Setting ViewPods ---//
        settingViewPod.setOnClickListener {
            startActivity(SettingActivity.getIntent(this))

            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
// -----  For Setting ViewPods ---//

        //---- Required for LogOut Click Handler -----//
        v.findViewById<Button>(R.id.btn_LogOut).setOnClickListener {
            // The remembered login values are overwritten with empty strings rather than removed,
            // so "rememberLogin" no longer holds the earlier user_id or user_password.
            val loginAuto = getSharedPreferences("rememberLogin", Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = loginAuto.edit()
            editor.putString("user_id", "")
            editor.putString("user_password", "")
            editor.apply()

            // Called while this activity is still alive, before finish, so the token removal
            // starts through the activity-scoped ProfileViewModel.
            removeFirebaseID()

            // finish after starting LoginActivity removes the home screen, so Back from the login
            // screen does not return to it.
            startActivity(Intent(this, LoginActivity::class.java))
            this.finish()
        }
        //---- Required for LogOut Click Handler -----//

        // Reset the stored expand flags
        val expLisPref = this.getSharedPreferences(
            "expandlist",
            Context.MODE_PRIVATE
        )
        // On every onCreate "exone" and "extwo" are written as false in the expandlist file. Each
        // write uses its own editor and its own apply.
        expPreferences = expLisPref
        val editor: SharedPreferences.Editor = expPreferences.edit()
        editor.putBoolean("exone", false)
        editor.apply()

        val edittwotor: SharedPreferences.Editor = expPreferences.edit()
        edittwotor.putBoolean("extwo", false)
        edittwotor.apply()
    }

    //---- Function for bottom navigation fragment switch -----//
    private fun doFragmentTransition(fragment: Fragment, tag: String) {
        // replace removes whatever fragment is in frameLayoutMain and adds the new one under the
        // given tag. Nothing goes on the back stack, so Back does not step through earlier tabs.
        // Each tap, even on the current tab, builds a fresh fragment, and commit applies the
        // change asynchronously.
        supportFragmentManager.beginTransaction()
            .replace(R.id.frameLayoutMain, fragment, tag)
            .commit()
    }
    //---- Function for bottom navigation fragment switch -----//

    override fun setTitle() = getString(R.string.home_text)

    override fun setBackPressEnabled() = false

    //---- Function for Module OnBackPressed -----//
    override fun onBackPressed() {
        // An open drawer takes the Back press first and is closed.
        if (drawerLayoutMain.isDrawerOpen(GravityCompat.START)) {
            drawerLayoutMain.closeDrawer(GravityCompat.START)
        } else if (doubleBackToExitPressedOnce) {
            // super handles the press first, then finishAffinity closes this activity and every
            // activity below it in the task. The return stops the flag from being set again.
            super.onBackPressed()

            finishAffinity() // Closes all activities

            return
        }
        // Trace: a press at 0 s sets the flag and shows the toast. A second press at 1.5 s exits
        // the app. A press at 2.5 s finds the flag cleared and only sets it again.
        this.doubleBackToExitPressedOnce = true
        showToast(this, "Please click back again to exit!")
        // Handler() binds to the calling thread's looper, here the main thread, so the reset runs
        // on the UI thread 2000 ms later.
        Handler().postDelayed({
            doubleBackToExitPressedOnce = false
        }, 2000)
    }
    //---- Function for Module OnBackPressed -----//

    //---- Function for Module Remove Scroll Bar -----//
    private fun disableNavigationViewScrollbars(navigationView: NavigationView?) {
        if (navigationView != null) {
            // Casts the NavigationView's first child to NavigationMenuView and turns off its
            // scrollbar. A null navigationView is skipped.
            val navMenuView = navigationView.getChildAt(0) as NavigationMenuView
            navMenuView.isVerticalScrollBarEnabled = false
        }
    }
    //---- Function for Module Remove Scroll Bar -----//


    private fun getImage(imageName: String): Int { // Used for User Profile Default Image
        // Looks the drawable up by name in this app's package. getIdentifier returns 0 when no
        // drawable has that name.
        return resources.getIdentifier(imageName, "drawable", packageName)
    }

    /**
     *
     * Start Firebase Instance ID
     */
    private fun saveFirebaseID() {
        // Create the notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The same string serves as both the channel id and its visible name. Creating the
            // channel on every start does not add a second channel with the same id.
            val CHANNEL_ID = "MyNotifications"
            val channel = NotificationChannel(CHANNEL_ID,
                                                CHANNEL_ID,
                                                NotificationManager.IMPORTANCE_DEFAULT)

            val manager: NotificationManager =
                    getSystemService(NotificationManager::class.java)
            manager.createNotificationChannel(channel)
        }

        // Subscribes this install to the "general" topic; the completion listener is empty, so the
        // result is not checked.
        FirebaseMessaging.getInstance().subscribeToTopic("general").addOnCompleteListener { }



        // The token is fetched asynchronously. A failed task returns early without touching the
        // stored token or the ViewModel.
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener {
            if (!it.isSuccessful) {
                return@addOnCompleteListener
            } else {
                // result can be null, so the token is nullable from here on.
                val instantId = it.result?.token
                fbIdPreferences = getSharedPreferences("FirebaseID", Context.MODE_PRIVATE)
                val editor: SharedPreferences.Editor =
                        fbIdPreferences.edit()
                // Stored before the emptiness check. SharedPreferences treats putString with a
                // null value the same as removing the key.
                editor.putString("instant_id", instantId)
                editor.apply()


                // Only a non-empty token is passed on to saveDeviceTokenWhenLogin.
                if (!instantId.isNullOrEmpty()) {
                    profileViewModel =
                            ViewModelProviders.of(this).get(ProfileViewModel::class.java)
                    profileViewModel.saveDeviceTokenWhenLogin(instantId)

                    // The observer body is empty. It only subscribes to loginTokenResponse, and
                    // the response is not used here.
                    profileViewModel.loginTokenResponse.observe(this, Observer { })
                }

            }
        }
    }

    // The stored token must be read before it is blanked at the end, so the removal request gets
    // the token saved by saveFirebaseID.
    private fun removeFirebaseID() {

        val shareP = getSharedPreferences("FirebaseID", Context.MODE_PRIVATE)
        val instantIdForRemove: String? = shareP.getString("instant_id", "")

        profileViewModel = ViewModelProviders.of(this).get(ProfileViewModel::class.java)
        profileViewModel.removeDeviceTokenWhenLogout(instantIdForRemove!!)

        // Like the login call, the response is observed with an empty body and not used.
        profileViewModel.logoutTokenResponse.observe(this, Observer { })

        val editor = shareP.edit()
        // Blanked after the removal request starts, so a later logout reads an empty value unless
        // a new token has been saved in between.
        editor.putString("instant_id", "")
        editor.apply()
    }
    /**
     *
     * End Firebase Instance ID
     */


}
