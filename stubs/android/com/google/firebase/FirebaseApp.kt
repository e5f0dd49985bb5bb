// Stand-in for com.google.firebase.FirebaseApp (Firebase), which the registry does not serve at a
// version that still has FirebaseInstanceId, and whose services need Google's servers and a
// project config that cannot be had here. It keeps the application context that the other
// Firebase stand-ins (FirebaseInstanceId, FirebaseMessaging) work with.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {

    companion object {
        private var instance: FirebaseApp? = null

        /**
         * Called from App.onCreate and again from MainActivity; the first call sets the app up and
         * later calls return the same one.
         */
        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp? {
            if (instance == null) {
                instance = FirebaseApp(context.applicationContext)
            }
            return instance
        }

        @JvmStatic
        fun getInstance(): FirebaseApp =
            instance ?: throw IllegalStateException("FirebaseApp is not initialized; call initializeApp first")
    }
}
