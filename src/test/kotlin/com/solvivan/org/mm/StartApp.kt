package com.solvivan.org.mm

import android.app.Activity
import org.junit.Test

/**
 * The app's start in its host here (Robolectric): the portal server replacement runs, the app is
 * pointed at it, and the manifest's launcher activity is created. Run: mvn test -Dtest=StartApp
 */
class StartApp : PortalTest() {

    @Test
    fun start() {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = open<Activity>(launcher)
        println("${activity.javaClass.name} started against ${System.getProperty("portal.url")}")
    }
}
