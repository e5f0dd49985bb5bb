// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging; see
// FirebaseApp.kt for why Firebase is stood in for): a pushed message as
// MyFirebaseMessagingService reads it, its sender, its data payload and its notification title
// and body.
package com.google.firebase.messaging

class RemoteMessage(
    val from: String?,
    val data: Map<String, String>,
    val notification: Notification?
) {
    class Notification(val title: String?, val body: String?)
}
