// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging; see
// FirebaseApp.kt for why Firebase is stood in for). Topic subscriptions live on Google's servers;
// this one completes the subscription at once, so the app's code runs as it would online.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseMessaging private constructor() {

    fun subscribeToTopic(topic: String): Task<Void> = Tasks.forResult<Void>(null)

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
