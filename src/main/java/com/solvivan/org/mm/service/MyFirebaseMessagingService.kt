/*
 * Turns incoming Firebase Cloud Messaging messages that carry a notification payload into a system
 * notification that opens MainActivity when tapped. onMessageReceived logs the sender and the data
 * payload. It then hands the notification title and body to sendNotification, which builds and
 * posts the notification.
 */
package com.solvivan.org.mm.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.solvivan.org.mm.MainActivity
import com.solvivan.org.mm.R

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Evaluates to the simple name of String, which every log line here uses as its tag.
     */
    private val TAG = String::class.java.simpleName

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "${remoteMessage.from}")

        // Check if message contains a data payload.
        remoteMessage.data.isNotEmpty()
        Log.d(TAG, "Message data payload ${remoteMessage.data}")

        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            // Data-only messages stop after logging; no notification is shown for them.
            sendNotification(remoteMessage.notification?.title, remoteMessage.notification?.body)
        }
    }

    private fun sendNotification(title: String?, message: String?) {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_ONE_SHOT lets the pending intent fire only once.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)

        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_add)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Fixed id 0 makes each new notification replace the one still shown.
        notificationManager.notify(0, notificationBuilder.build())
    }
}
