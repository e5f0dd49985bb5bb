/*
 * Robolectric tests that log in users of each role and check which screen's intent comes back and
 * what the session leaves in shared preferences. Students and staff land on MainActivity, parents
 * on a child list and lecturers on a course list. A wrong password must show the error toast and
 * start nothing. A stored login skips the form on the next launch.
 */
package com.solvivan.org.mm

import android.content.Context
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.solvivan.org.mm.activities.LecturerCourseListActivity
import com.solvivan.org.mm.activities.LoginActivity
import com.solvivan.org.mm.activities.ParentStudentListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LoginTest : PortalTest() {

    /**
     * With no name given, this reads "PREFS", where the role and the lecturer's course id are
     * kept.
     */
    private fun prefs(name: String = "PREFS") = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    @Test
    fun studentLandsOnMainWithOwnMenuAndSessionStored() {
        val next = logIn("student1")
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("Students", prefs().getString("userRole", ""))
        assertEquals("student1", prefs("rememberLogin").getString("user_id", ""))
        // The device keeps no password that it could show.
        assertFalse(prefs("pw").all.containsValue("pass123") || prefs("rememberLogin").all.containsValue("pass123"))
        val main = open<MainActivity>(next)
        val menu = main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).menu
        // The profile entry must be the last item of the student's bottom menu, so the check reads
        // index size minus one.
        assertEquals(R.id.nav_profile, menu.getItem(menu.size() - 1).itemId)
    }

    @Test
    fun parentFirstChoosesAChild() {
        assertEquals(ParentStudentListActivity::class.java.name, logIn("parent1").component!!.className)
    }

    @Test
    fun lecturerFirstChoosesACourse() {
        assertEquals(LecturerCourseListActivity::class.java.name, logIn("lecturer1").component!!.className)
        // The default is -1, so reading 0 shows that the lecturer's login wrote a course id of 0
        // before any course is picked.
        assertEquals(0, prefs().getInt("AssCourseID", -1))
    }

    @Test
    fun staffRolesLandOnMain() {
        assertEquals(MainActivity::class.java.name, logIn("admin1").component!!.className)
    }

    @Test
    fun wrongPasswordShowsTheMessageAndStays() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<TextView>(R.id.EtUserNameLogin).text = "student1"
        login.findViewById<TextView>(R.id.EtPasswordLogin).text = "nope"
        login.findViewById<TextView>(R.id.btnLogin).performClick()
        // The login answer arrives asynchronously, so the test waits for a toast before reading
        // its custom view.
        waitFor { ShadowToast.getLatestToast() != null }
        val message = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tvMessage).text
        assertEquals("User name or password is wrong!", message)
        // Robolectric's nextStartedActivity returns null when no screen was started, so the failed
        // login opened nothing.
        assertNull(shadowOf(login).nextStartedActivity)

        // The right password next: one greeting and one next screen, for this answer alone.
        login.findViewById<TextView>(R.id.EtPasswordLogin).text = "pass123"
        login.findViewById<TextView>(R.id.btnLogin).performClick()
        assertEquals(MainActivity::class.java.name, nextScreen(login).component!!.className)
        // nextStartedActivity removes what it returns, so null here means no second screen was
        // queued for the right password.
        assertNull(shadowOf(login).nextStartedActivity)
        // The two toasts are the error from the wrong password and the single greeting from the
        // right one.
        assertEquals(2, ShadowToast.shownToastCount())
    }

    @Test
    fun rememberedLoginOpensTheAppDirectly() {
        logIn("student1")
        // This fresh LoginActivity is built after a successful login, and it starts MainActivity
        // during setup without any click.
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }
}
