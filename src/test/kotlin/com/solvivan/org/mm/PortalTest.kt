package com.solvivan.org.mm

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.solvivan.org.mm.activities.LoginActivity
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import portalserver.PortalServer

/**
 * Base of the job tests: the portal server replacement (stubs/server) runs on a free port with a
 * fresh copy of its seed, and the app is pointed at it through the portal.url setting.
 */
@RunWith(RobolectricTestRunner::class)
abstract class PortalTest {
    lateinit var server: PortalServer
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = PortalServer.start(0)
        System.setProperty("portal.url", "http://127.0.0.1:${server.port()}/")
        // Retrofit answers on the main thread, as on a device, only where it sees Android's VM.
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        Class.forName("retrofit2.Platform", true, javaClass.classLoader)
        System.setProperty("java.vm.name", vm)
        // ViewModelProviders keeps its factory, with the first test's Application, in a static field.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").let {
            it.isAccessible = true
            it.set(null, null)
        }
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper, where the server's answers arrive, until done() holds. */
    fun waitFor(what: String = "the server's answer", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /**
     * Reports each spinner's selection again as Android does when it fires after the spinner's
     * adapter was replaced and before the next layout: with no row view.
     */
    fun reportWithoutRow(a: Activity, vararg spinners: Int) = spinners.forEach {
        val s = a.findViewById<AdapterView<*>>(it)
        s.onItemSelectedListener!!.onItemSelected(s, null, s.selectedItemPosition, s.selectedItemId)
    }

    /** Starts the screen an intent names, as the system does. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /** The intent of the next screen that activity started, once it has started one. */
    fun nextScreen(activity: Activity): Intent {
        waitFor("a screen started by ${activity.javaClass.simpleName}") { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    /** Logs in through LoginActivity's own views, as a user does; answers the screen it opens. */
    fun logIn(user: String, password: String = "pass123"): Intent {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.EtUserNameLogin).setText(user)
        login.findViewById<EditText>(R.id.EtPasswordLogin).setText(password)
        login.findViewById<View>(R.id.btnLogin).performClick()
        return nextScreen(login)
    }
}
