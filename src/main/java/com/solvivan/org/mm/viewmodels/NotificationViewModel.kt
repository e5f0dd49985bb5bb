/*
 * Backs a notification screen with three independent API calls: fetching notifications, fetching a
 * count, and marking one notification as seen. Each call runs asynchronously and writes a
 * successful body to its own LiveData, so the screen observes notifications, countResponse and
 * changeSeenRes separately. Credentials are read from shared preferences once, at construction,
 * and all three calls share them. Nothing orders the calls, so a count that should reflect a
 * changeSeen has to be requested after changeSeenRes emits.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.APIResponse
import com.solvivan.org.mm.vos.NotiCountResponse
import com.solvivan.org.mm.vos.Notification

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class NotificationViewModel(application: Application) : AndroidViewModel(application) {
    private val network: Api =
        RequestBuilder.createService(Api::class.java)

    var notifications = MutableLiveData<Notification?>()

    var countResponse = MutableLiveData<NotiCountResponse>()

    var changeSeenRes = MutableLiveData<APIResponse>()

    val preferences: SharedPreferences = application.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
    var token: String = "bearer " + preferences.getString("token", "")
    /**
     * Prefixing "" turns the nullable getString result into a non-null String.
     */
    var userId: String = "" + preferences.getString("userID", "")
    var userRole: String = "" + preferences.getString("userRole", "")

    fun getNotifications() {
        // The last two arguments are fixed at 0 and 100, so every call sends the same request
        // rather than advancing.
        network.getNotifications(token,userId,0,100).enqueue(object: Callback<Notification> {
            override fun onFailure(call: Call<Notification>, t: Throwable) {
                Timber.e(t)
            }
            override fun onResponse(call: Call<Notification>, response: Response<Notification>) {
                if (response.isSuccessful){
                    // body() may be null even on success, which the nullable LiveData type
                    // accepts.
                    notifications.value = response.body()
                }
            }
        })
    }

    fun getNotiCount() {
        network.getNotiCount(token,userId).enqueue(object: Callback<NotiCountResponse> {
            override fun onFailure(call: Call<NotiCountResponse>, t: Throwable) {
                Timber.e(t)
            }
            override fun onResponse(call: Call<NotiCountResponse>, response: Response<NotiCountResponse>) {
                if (response.isSuccessful){
                    countResponse.value = response.body()
                }
            }
        })
    }

    fun changeSeen(notiID: Int) {
        network.changeSeen(token,userId,notiID).enqueue(object : Callback<APIResponse> {
            override fun onFailure(call: Call<APIResponse>, t: Throwable) {
                Timber.e(t)
            }

            override fun onResponse(call: Call<APIResponse>, response: Response<APIResponse>) {
                if (response.isSuccessful){
                    // Only the server's reply is published; notifications and countResponse are
                    // not refreshed here.
                    changeSeenRes.value = response.body()
                }
            }

        })
    }

}
