/*
 * Initializes Firebase and plants a ReleaseTree in Timber once, when the application process
 * starts.
 */
package com.solvivan.org.mm.application

import android.app.Application
import com.google.firebase.FirebaseApp
import com.solvivan.org.mm.ReleaseTree
import timber.log.Timber

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        Timber.plant(ReleaseTree())
    }

}
