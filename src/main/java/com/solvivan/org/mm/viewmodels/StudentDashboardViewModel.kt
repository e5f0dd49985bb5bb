/*
 * Loads the dashboard for the stored user, batch and role and posts it to studentDashboard. These
 * values come from "PREFS" once in init. getStudentDashboard_2 sends them together with the fixed
 * arguments 1 and 10, and it updates the LiveData only on a successful reply.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.DashboardForStudent

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class StudentDashboardViewModel(application: Application) : AndroidViewModel(application) {
    private val network = RequestBuilder.createService(Api::class.java)
    val studentDashboard = MutableLiveData<DashboardForStudent>()
    var token: String
    var userID: Int
    var batchID: String?
    var role: String
    val preferences: SharedPreferences = application.getSharedPreferences("PREFS", Context.MODE_PRIVATE)


    init {
        token = "bearer " + preferences.getString("token","")
        // userID must parse as an integer; an empty string makes toInt throw during construction.
        userID = preferences.getString("userID", "")!!.toInt()
        batchID = preferences.getString("batchID", "")
        role = preferences.getString("userRole", "")
    }

    fun getStudentDashboard_2() {
        // The ?. operator only guards a null batchID; an empty or non-numeric string still throws
        // NumberFormatException before the request is built.
        network.getStudentDashboard(token, userID, batchID?.toInt(), role, 1, 10)
            .enqueue(object : Callback<DashboardForStudent> {
                override fun onFailure(call: Call<DashboardForStudent>, t: Throwable) {
                    Timber.e(t)
                }

                override fun onResponse(call: Call<DashboardForStudent>, response: Response<DashboardForStudent>) {
                    if (response.isSuccessful) {
                        studentDashboard.value = response.body()
                        // This logs the IDs the dashboard was requested with, after the value is
                        // published.
                        Log.d("StudentDashboard", "$userID, $batchID")
                    }
                }
            })
    }
}
