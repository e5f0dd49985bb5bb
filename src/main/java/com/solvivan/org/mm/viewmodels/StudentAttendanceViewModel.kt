/*
 * Fetches the logged-in student's attendance per term and exposes it through attendanceList. The
 * token, user ID and batch ID are read as strings from "PREFS" once in init. getStudentAttendance
 * converts the two IDs to integers each time it sends the request.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.AttendanceTermForStudent

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class StudentAttendanceViewModel(application: Application) : AndroidViewModel(application) {
    var token: String
    var userId: String
    var batchID: String

    private val network = RequestBuilder.createService(Api::class.java)
    var attendanceList = MutableLiveData<AttendanceTermForStudent>()
    val preferences: SharedPreferences = application.getSharedPreferences("PREFS", Context.MODE_PRIVATE)

    init {
        token = "bearer " + preferences.getString("token","")
        userId = "" + preferences.getString("userID", "")
        // Prefixing "" turns the nullable getString result into a non-null String.
        batchID = "" + preferences.getString("batchID", "")

    }

    fun getStudentAttendance() {
        // Both IDs must hold decimal integers; Integer.parseInt throws NumberFormatException on an
        // empty value. That exception reaches the caller, not onFailure, because it happens before
        // the call is enqueued.
        network.getStudentAttendance(token, Integer.parseInt(batchID), Integer.parseInt(userId))
            .enqueue(object : Callback<AttendanceTermForStudent> {
                override fun onFailure(call: Call<AttendanceTermForStudent>, t: Throwable) {
                    Timber.e(t)
                }

                override fun onResponse(call: Call<AttendanceTermForStudent>, response: Response<AttendanceTermForStudent>) {
                    // Error statuses are ignored, so attendanceList changes only on a successful
                    // reply.
                    if (response.isSuccessful) {
                        attendanceList.value = response.body()
                    }
                }
            })
    }
}
