// Stand-in for com.google.firebase.iid.InstanceIdResult (Firebase Instance ID; see FirebaseApp.kt
// for why Firebase is stood in for): the result of FirebaseInstanceId.getInstanceId().
package com.google.firebase.iid

class InstanceIdResult(val token: String)
