// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging;
// see FirebaseApp.kt for why Firebase is stood in for): the service the app's
// MyFirebaseMessagingService extends. Messages come from Google's servers, so nothing calls
// onMessageReceived here; the service only needs to exist and bind to nothing.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}
}
