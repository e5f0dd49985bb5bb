/*
 * Robolectric tests that drive the app's screens end to end against the test server. Each test
 * logs a role in, opens the activities that earlier screens started, types into views and clicks
 * them. It then waits for toasts, dialogs, stored preferences or view text to show the server's
 * answer. The helpers at the top wrap the repeated steps: logging in from a blank saved login,
 * laying out list rows so they can be clicked, and reaching settings and the profile. The tests
 * that follow are grouped by feature.
 */
package com.solvivan.org.mm

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.messaging.RemoteMessage
import com.solvivan.org.mm.activities.*
import com.solvivan.org.mm.service.MyFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Duration
import javax.imageio.ImageIO

/** Account and session jobs: reset, settings, profile, choosers, drawer header, push and badge. */
class AccountTest : PortalTest() {

    /**
     * Reads the same named SharedPreferences files the app writes, so tests can check the login,
     * choice and token it stored.
     */
    private fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.type(id: Int, value: String) = findViewById<TextView>(id).setText(value)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.header(): View = findViewById<NavigationView>(R.id.navigationView).getHeaderView(0)
    /**
     * Takes the next intent the activity started from Robolectric's record. Each call consumes
     * one, so a later call gets the following intent or null.
     */
    private fun started(a: Activity): Intent = shadowOf(a).nextStartedActivity

    /** The message of the latest toast, the app's own toast layout or a plain one. */
    private fun toast(): String? = ShadowToast.getLatestToast()?.let {
        // The app's own toast shows its message in a tvMessage view. When that view is absent, the
        // text of a plain toast is used.
        it.view?.findViewById<TextView>(R.id.tvMessage)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
    }

    /** Like waitFor, but lets the app's delayed handlers (loaders, 1.5-3 s closes) run too. */
    private fun waitLong(what: String, done: () -> Boolean) =
        waitFor(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); done() }

    /** Logs in from a clean login screen (the saved login blanked, as logout leaves it). */
    private fun signIn(user: String, password: String = "pass123"): Intent {
        // commit, not apply, so the write has finished before logIn runs.
        prefs("rememberLogin").edit().putString("user_id", "").putString("user_password", "").commit()
        return logIn(user, password)
    }

    /** Logs in and opens MainActivity (parents and lecturers keep their earlier choice). */
    private fun mainAs(user: String): MainActivity {
        val next = signIn(user)
        // When the login's next screen is not MainActivity, that intent is dropped and
        // MainActivity is opened directly instead.
        return open(if (next.component!!.className == MainActivity::class.java.name) next
        else Intent(app, MainActivity::class.java))
    }

    private fun row(rv: RecyclerView, i: Int): View {
        // Measuring and laying out the list at 1080 by 1920 pixels creates its row views. A row
        // that does not fit in that height has no holder, and the !! throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Waits for the adapter to report exactly n items, so no row is looked up before the list has
     * loaded.
     */
    private fun listed(rv: RecyclerView, n: Int) = waitFor("$n rows") { rv.adapter?.itemCount == n }

    /** Logs the parent in and taps the child at that row, as the chooser offers them. */
    private fun chooseChild(i: Int): MainActivity {
        val chooser = open<ParentStudentListActivity>(signIn("parent1"))
        val rv = chooser.findViewById<RecyclerView>(R.id.rvStudentList)
        listed(rv, 2)
        row(rv, i).performClick()
        // The tap on the row starts MainActivity from the chooser, and that intent is opened as
        // the result.
        return open(started(chooser))
    }

    private fun settingsOf(main: MainActivity): SettingActivity {
        // Settings are reached through the drawer header's settings view.
        main.header().findViewById<View>(R.id.viewPodSettingHeaderView).performClick()
        return open(started(main))
    }

    private fun showProfile(main: MainActivity) {
        // Setting selectedItemId runs the same listener as a tap on the profile item.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_profile
    }

    // ---- password reset ----

    private fun askResetCode(email: String): ForgetPasswordActivity {
        // setup drives the new login screen through create, start and resume before the button is
        // clicked.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.click(R.id.btnForgotPassword)
        val forget = open<ForgetPasswordActivity>(started(login))
        forget.type(R.id.etMailForgotPw, email)
        forget.click(R.id.Next)
        return forget
    }

    @Test
    fun resetCodeIsConfirmedAndTheNewPasswordLogsIn() {
        // The confirm screen shows the email with most of its local part masked. The code typed is
        // the one the test server recorded for that address.
        val confirm = open<ConfirmResetCodeActivity>(nextScreen(askResetCode("student1@school.example")))
        assertTrue(confirm.text(R.id.txtResetCode).contains("st******t1@school.example"))
        confirm.type(R.id.etResetCode, server.sentCode("student1@school.example"))
        confirm.click(R.id.ToNext)
        val reset = open<ResetPasswordActivity>(nextScreen(confirm))
        reset.type(R.id.etNewPassword, "fresh123")
        reset.type(R.id.etConfirmPassword, "fresh123")
        reset.click(R.id.btn_reset)
        // The dialog is looked up on each check, since it appears only after the server answers
        // the reset.
        waitFor("the success dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.closeAlert) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.closeAlert).performClick()
        // Closing the dialog leads back to the login screen, and the new password then logs
        // straight into MainActivity.
        assertEquals(LoginActivity::class.java.name, started(reset).component!!.className)
        assertEquals(MainActivity::class.java.name, signIn("student1", "fresh123").component!!.className)
    }

    @Test
    fun unknownEmailWrongCodeAndResend() {
        val forget = askResetCode("nobody@school.example")
        // An unknown email gives an error toast and starts no next screen.
        waitFor { toast() == "Sth wrong! Pls try again." }
        assertNull(shadowOf(forget).nextStartedActivity)

        // A known email next, on the same screen: one next screen for its answer, no earlier message again.
        forget.type(R.id.etMailForgotPw, "student2@school.example")
        forget.click(R.id.Next)
        val confirm = open<ConfirmResetCodeActivity>(nextScreen(forget))
        assertNull(shadowOf(forget).nextStartedActivity)
        // A count of one means the second request added no toast; the only one is the earlier
        // failure.
        assertEquals(1, ShadowToast.shownToastCount())
        val first = server.sentCode("student2@school.example")
        // Picks a code different from the recorded one: 000001 when the recorded code is 000000,
        // and 000000 otherwise.
        confirm.type(R.id.etResetCode, if (first == "000000") "000001" else "000000")
        confirm.click(R.id.ToNext)
        waitFor { toast() == "User is not found." }

        confirm.click(R.id.tvResendCode)
        waitFor("the resent code") { toast() == "Successfully Sent" }
        // sentCode is read after the resend, so the code typed is the latest one recorded.
        confirm.type(R.id.etResetCode, server.sentCode("student2@school.example"))
        confirm.click(R.id.ToNext)
        // The correct code adds no new toast, and it starts exactly one next screen.
        assertEquals("Successfully Sent", toast())
        assertEquals(ResetPasswordActivity::class.java.name, nextScreen(confirm).component!!.className)
        assertNull(shadowOf(confirm).nextStartedActivity)
    }

    // ---- leaving ----

    @Test
    fun logoutFromTheDrawerForgetsTheLoginAndShowsTheForm() {
        val main = mainAs("student1")
        main.header().findViewById<View>(R.id.btn_LogOut).performClick()
        // Logout stores an empty user_id rather than removing the key; the null default would show
        // if the key were gone.
        assertEquals("", prefs("rememberLogin").getString("user_id", null))
        val login = open<LoginActivity>(started(main))
        assertNull(shadowOf(login).nextStartedActivity)
        // MainActivity finishes, so going back from the login screen does not return to it.
        assertTrue(main.isFinishing)
    }

    // ---- choosing the child or the course ----

    @Test
    fun parentChoosesAChildShownInTheDrawer() {
        val chooser = open<ParentStudentListActivity>(signIn("parent1"))
        val rv = chooser.findViewById<RecyclerView>(R.id.rvStudentList)
        listed(rv, 2)
        val second = row(rv, 1)
        assertEquals("Ko Ko", second.findViewById<TextView>(R.id.txt_student_name).text.toString())
        second.performClick()
        // The tapped child's id is stored under studentID in PREFS; in the test data the second
        // row has id 1003.
        assertEquals(1003, prefs("PREFS").getInt("studentID", 0))
        val main = open<MainActivity>(started(chooser))
        assertEquals("Ko Ko", main.header().findViewById<TextView>(R.id.tvStudentNameParentDrawer).text.toString())
    }

    @Test
    fun lecturerChoosesACourseAndLeavingKeepsTheLoginOnlyOnceOneIsChosen() {
        val chooser = open<LecturerCourseListActivity>(signIn("lecturer1"))
        val rv = chooser.findViewById<RecyclerView>(R.id.rvCourseListForAssessor)
        listed(rv, 2)
        val first = row(rv, 0)
        val name = first.findViewById<TextView>(R.id.tvCourseNameRowAssessor).text.toString()
        first.performClick()
        // 0 is the read default, so a nonzero value shows that a course id was stored.
        assertTrue(prefs("PREFS").getInt("AssCourseID", 0) != 0)
        val main = open<MainActivity>(started(chooser))
        assertEquals(name, main.header().findViewById<TextView>(R.id.tvCourseNameAssessorDrawer).text.toString())

        // Leaving a chooser reopened from the drawer goes to login but keeps the saved login,
        // because a course is already chosen. A fresh login that leaves without choosing blanks
        // it, as checked below.
        main.header().findViewById<View>(R.id.tvSelectCourseDrawer).performClick()
        val again = open<LecturerCourseListActivity>(started(main))
        again.click(R.id.backLecturer)
        assertEquals(LoginActivity::class.java.name, started(again).component!!.className)
        assertEquals("lecturer1", prefs("rememberLogin").getString("user_id", ""))

        val fresh = open<LecturerCourseListActivity>(signIn("lecturer1"))
        fresh.click(R.id.backLecturer)
        assertEquals(LoginActivity::class.java.name, started(fresh).component!!.className)
        assertEquals("", prefs("rememberLogin").getString("user_id", null))
    }

    // ---- toolbar badge, drawer header, launcher badge ----

    @Test
    fun toolbarBadgeShowsTheUnreadCount() {
        val main = mainAs("student1")
        // The test data gives this account two unread notifications, and the count card becomes
        // visible with that number.
        waitFor { main.text(R.id.tvNotiCount) == "2" }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.cardNoti).visibility)
    }

    @Test
    fun drawerHeaderShowsOwnName() {
        val main = mainAs("student1")
        waitFor { main.header().findViewById<TextView>(R.id.labelNameHeaderProfileViewPod).text.toString() == "Aung Min" }
    }

    @Test
    fun launcherBadgeGetsTheUnreadCount() {
        // Registers a fake launcher receiver for the badge action, so a receiver resolves for that
        // intent.
        val badgeReceiver = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "launcher.example"; name = "launcher.example.Badge" }
        }
        shadowOf(app.packageManager)
            .addResolveInfoForIntent(Intent("android.intent.action.BADGE_COUNT_UPDATE"), badgeReceiver)
        mainAs("student1")
        waitFor("the badge broadcast") {
            // The last matching broadcast must carry 2 in badge_count; -1 stands for a missing
            // extra.
            shadowOf(app).broadcastIntents.lastOrNull { it.action == "android.intent.action.BADGE_COUNT_UPDATE" }
                ?.getIntExtra("badge_count", -1) == 2
        }
    }

    // ---- profiles ----

    @Test
    fun eachRoleSeesOwnProfile() {
        // Each role is paired with the name view of its own profile, and names holds the expected
        // names in the same order.
        val cases = listOf("student1" to R.id.tvUserNameProfileStudent, "parent1" to R.id.tvUserNameProfileParent,
            "assessor1" to R.id.tvUserNameProfileAssessor, "admin1" to R.id.tvUserNameProfileAdmin)
        val names = listOf("Aung Min", "Tun Aung", "Nilar Oo", "Min Htet")
        for ((i, case) in cases.withIndex()) {
            // A parent must pick a child before MainActivity opens, so the first child is chosen.
            val main = if (case.first == "parent1") chooseChild(0) else mainAs(case.first)
            showProfile(main)
            waitFor("${case.first}'s profile") { main.findViewById<TextView>(case.second)?.text?.toString() == names[i] }
        }
    }

    @Test
    fun parentSeesTheChosenChildsProfile() {
        val main = chooseChild(1)
        showProfile(main)
        // The profile has to load before its student tab can be clicked.
        waitFor { main.findViewById<View>(R.id.studentTab) != null }
        main.click(R.id.studentTab)
        waitFor("the child's profile") { main.findViewById<TextView>(R.id.tvUserNameProfileStudent)?.text?.toString() == "Ko Ko" }
    }

    @Test
    fun editedEmailPhoneAndPhotoAreSavedAndShown() {
        val main = mainAs("student1")
        showProfile(main)
        waitFor { main.findViewById<TextView>(R.id.tvUserNameProfileStudent)?.text?.toString() == "Aung Min" }
        // The colour of the server's current picture, read before any edit.
        val shown = colour(picture(main))
        main.click(R.id.rlEditProfileStudent)
        val edit = open<EditProfileActivity>(started(main))
        waitFor { edit.text(R.id.MailEditProfileStudent) == "student1@school.example" }
        // The editable picture becomes the user's own once it has loaded.
        val photo = edit.findViewById<ImageView>(R.id.imgViewEditProfileStudent)
        waitFor("the user's picture") { near(shown, (photo.drawable as BitmapDrawable).bitmap.getPixel(48, 48)) }
        edit.type(R.id.MailEditProfileStudent, "aung.min@school.example")
        edit.type(R.id.PhoneNoEditProfileStudent, "09421112233")
        edit.click(R.id.btnSaveEditProfileStudent)
        val back = nextScreen(edit)
        // Saving returns to MainActivity with startFrag set to "3", and opening that intent shows
        // the profile with the new values.
        assertEquals("3", back.getStringExtra("startFrag"))
        val again = open<MainActivity>(back)
        waitFor { again.findViewById<TextView>(R.id.tvEmailProfileStudent)?.text?.toString() == "aung.min@school.example" }
        assertEquals("09421112233", again.text(R.id.tvPhoneNoProfileStudent))
        val picture = picture(again)
        // The new picture URL carries the user's prefix, and the URL also serves as the assertion
        // message.
        assertTrue(picture, picture.contains("user1001_"))
        // Only the email and phone were changed: the picture uploaded is the one shown before.
        assertTrue(near(shown, colour(picture)))
    }

    /**
     * Concatenation with "" turns the picture field into a String whatever its type.
     */
    private fun picture(main: MainActivity) =
        "" + ViewModelProvider(main)[com.solvivan.org.mm.viewmodels.ProfileViewModel::class.java].profileData.value!!.profilePicture

    /** The colour at the middle of a picture the server holds; its pictures are of one colour. */
    private fun colour(url: String) = ImageIO.read(URL(url)).getRGB(48, 48)

    /** Whether two colours differ by less than JPEG's loss in each channel. */
    private fun near(a: Int, b: Int) = (0..16 step 8).all { Math.abs((a shr it and 255) - (b shr it and 255)) < 8 }

    // ---- settings ----

    @Test
    fun settingsShowTheAccount() {
        val settings = settingsOf(mainAs("student1"))
        // Settings load from the server, so the login name is waited for before the other fields
        // are read.
        waitFor { settings.text(R.id.tvLoginName) == "student1" }
        assertEquals("student1@school.example", settings.text(R.id.tvEmailName))
        assertEquals("09420001001", settings.text(R.id.tvPhoneName))
        assertEquals("Off", settings.text(R.id.tvTwoFactorOnOff))
    }

    @Test
    fun changedPasswordLogsIn() {
        val settings = settingsOf(mainAs("student1"))
        waitFor { settings.text(R.id.tvLoginName) == "student1" }
        settings.click(R.id.passwordLayout)
        val change = open<PasswordSettingActivity>(started(settings))
        change.type(R.id.etCurrentPassword, "pass123")
        change.type(R.id.etNewPassword, "other456")
        change.type(R.id.etConfirmPassword, "other456")
        change.click(R.id.btnChangePassword)
        // The change screen closes after a delay, and waitLong lets that delay pass.
        waitLong("the change to close") { change.isFinishing }
        assertEquals("Update password successfully!", toast())
        // The new password is not stored as a plain value in the pw preferences.
        assertFalse(prefs("pw").all.containsValue("other456"))
        assertEquals(MainActivity::class.java.name, signIn("student1", "other456").component!!.className)
    }

    @Test
    fun passwordChangeIsCheckedBeforeItIsSent() {
        mainAs("student1")
        val change = open<PasswordSettingActivity>(PasswordSettingActivity.getIntent(app))
        // Each try fills all three fields and returns the text of the latest dialog. Each case
        // below breaks one rule: the current password, the match, the 6-character minimum and a
        // new password equal to the current one.
        fun tryWith(current: String, new: String, confirm: String): String {
            change.type(R.id.etCurrentPassword, current)
            change.type(R.id.etNewPassword, new)
            change.type(R.id.etConfirmPassword, confirm)
            change.click(R.id.btnChangePassword)
            return ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_error_status).text.toString()
        }
        assertEquals("Current password is incorrect!", tryWith("wrong12", "other456", "other456"))
        assertEquals("Password doesn't match!", tryWith("pass123", "other456", "other457"))
        assertEquals("Use 6 characters or more!", tryWith("pass123", "abc", "abc"))
        assertEquals("Password already exist!", tryWith("pass123", "pass123", "pass123"))
    }

    @Test
    fun changedPhoneIsShownInSettings() {
        val main = mainAs("student1")
        val settings = settingsOf(main)
        waitFor { settings.text(R.id.tvPhoneName) == "09420001001" }
        settings.click(R.id.phoneLayout)
        val phone = open<PhoneNumberSettingActivity>(started(settings))
        // The current number is shown as the field's hint, not as its text.
        assertEquals("09420001001", phone.findViewById<TextView>(R.id.etEmailAddress).hint)
        phone.type(R.id.etEmailAddress, "abcdefg")
        phone.click(R.id.btnSavePhoneNumbere)
        // A non-numeric value is refused at once, with no wait for the server.
        assertEquals("Invalid phone number.", toast())
        phone.type(R.id.etEmailAddress, "09425556677")
        phone.click(R.id.btnSavePhoneNumbere)
        waitLong("the server's message") { toast() == "Phone number is changed successfully." && phone.isFinishing }
        // Settings reopened from the same MainActivity show the new number from the server.
        val next = settingsOf(main)
        waitFor { next.text(R.id.tvPhoneName) == "09425556677" }
    }

    /** Settings → two-factor row → Turn On → request code → enter the mailed code. */
    private fun turnOnTwoFactor(settings: SettingActivity, code: (String) -> String): EmailAuthenticationActivity {
        settings.click(R.id.twoFactorLayout)
        val twoFactor = open<TwoFactorAuthenticationActivity>(started(settings))
        // The flow starts from Turn On, so two-factor must be off for the account.
        waitFor { twoFactor.text(R.id.btnOnOff) == "Turn On" }
        twoFactor.click(R.id.btnOnOff)
        val auth = open<EmailAuthenticationActivity>(started(twoFactor))
        waitFor { auth.text(R.id.etEmailAddress) == "student1@school.example" }
        auth.click(R.id.btnRequestCode)
        waitFor { auth.findViewById<View>(R.id.btnSaveVerificationCode).visibility == View.VISIBLE }
        // The lambda gets the code the server recorded, and a test can return a different one to
        // send a wrong code.
        auth.type(R.id.tvAuthCode, code(server.sentCode("student1@school.example")))
        auth.click(R.id.btnSaveVerificationCode)
        return auth
    }

    @Test
    fun twoFactorTurnsOnWithTheMailedCode() {
        val main = mainAs("student1")
        // The wrong code leaves the screen open, and the second attempt runs the whole path again
        // from settings.
        val wrong = turnOnTwoFactor(settingsOf(main)) { if (it == "000000") "000001" else "000000" }
        waitLong("the wrong-code message") { toast() == "Incorrect verification code.\nTry again." }
        assertTrue(!wrong.isFinishing)
        val auth = turnOnTwoFactor(settingsOf(main)) { it }
        waitLong("the screen to close") { auth.isFinishing }
        val settings = settingsOf(main)
        waitFor { settings.text(R.id.tvLoginName) == "student1" && settings.text(R.id.tvTwoFactorOnOff) == "On" }
    }

    @Test
    fun twoFactorTurnsOff() {
        val main = mainAs("student1")
        val settings = settingsOf(main)
        val auth = turnOnTwoFactor(settings) { it }
        waitLong("two-factor on") { auth.isFinishing }
        settings.click(R.id.twoFactorLayout)
        val twoFactor = open<TwoFactorAuthenticationActivity>(started(settings))
        // The button reads Turn Off once two-factor is on.
        waitFor { twoFactor.text(R.id.btnOnOff) == "Turn Off" }
        twoFactor.click(R.id.btnOnOff)
        waitFor { twoFactor.text(R.id.tvOnOffAuthentication) == "Two-Factor Authentication Is Off" }
        // A new screen, not the same one, shows that the off state is read back and not only
        // displayed.
        val again = open<TwoFactorAuthenticationActivity>(TwoFactorAuthenticationActivity.getIntent(app))
        waitFor { again.text(R.id.btnOnOff) == "Turn On" && again.text(R.id.tvOnOffAuthentication).endsWith("Off") }
    }

    // ---- push ----

    @Test
    fun deviceTokenIsRegisteredAtStartAndRemovedAtLogout() {
        val main = mainAs("student1")
        val profiles = ViewModelProvider(main)[com.solvivan.org.mm.viewmodels.ProfileViewModel::class.java]
        // The token is registered after startup, so the response is waited for before the stored
        // token is read.
        waitFor("the token registration") { profiles.loginTokenResponse.value != null }
        val token = prefs("FirebaseID").getString("instant_id", "")!!
        assertTrue(token.isNotEmpty())
        main.header().findViewById<View>(R.id.btn_LogOut).performClick()
        waitFor("the token removal") { profiles.logoutTokenResponse.value != null }
        assertEquals("Successfully Logged Out", profiles.logoutTokenResponse.value!!.Message)
        // Logout stores an empty device token rather than removing the key.
        assertEquals("", prefs("FirebaseID").getString("instant_id", null))
    }

    @Test
    fun pushMessageIsShownAndOpensTheApp() {
        mainAs("student1")
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // A data-only message with no notification payload posts nothing.
        service.onMessageReceived(RemoteMessage("server", mapOf("id" to "7"), null))
        val manager = app.getSystemService(NotificationManager::class.java)
        assertEquals(0, shadowOf(manager).allNotifications.size)
        // A message with a notification payload posts exactly one notification, with the title, a
        // registered channel and a tap that opens MainActivity.
        service.onMessageReceived(RemoteMessage("server", emptyMap(), RemoteMessage.Notification("Exam", "Room 4")))
        val shown = shadowOf(manager).allNotifications.single()
        assertEquals("Exam", shown.extras.getCharSequence("android.title").toString())
        assertNotNull(manager.getNotificationChannel(shown.channelId))
        val opens = shadowOf(shown.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opens.component!!.className)
    }
}
