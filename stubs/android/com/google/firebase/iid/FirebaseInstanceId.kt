// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID), which the
// registry no longer serves and whose tokens come from Google's servers. This one gives each
// install its own token, made once and kept in the app's private preferences, so the app's code
// stores it and sends it to the school server as it would a real one. Push delivery needs
// Google's servers, so no message ever arrives for it.
package com.google.firebase.iid

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.util.UUID

class FirebaseInstanceId private constructor(private val context: Context) {

    /**
     * A finished Task whose result holds this install's token.
     */
    val instanceId: Task<InstanceIdResult>
        get() {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            var token = prefs.getString(TOKEN_KEY, null)
            if (token == null) {
                token = UUID.randomUUID().toString()
                prefs.edit().putString(TOKEN_KEY, token).apply()
            }
            return Tasks.forResult(InstanceIdResult(token))
        }

    companion object {
        private const val PREFS_NAME = "firebase_instance_id_stand_in"
        private const val TOKEN_KEY = "token"

        @JvmStatic
        fun getInstance(): FirebaseInstanceId =
            FirebaseInstanceId(FirebaseApp.getInstance().applicationContext)
    }
}
