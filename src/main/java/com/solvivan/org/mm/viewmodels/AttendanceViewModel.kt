/*
 * Fetches attendance reports with the stored token: a list of AttendanceSuperAdmin rows for an id,
 * or one AttendanceStudent record for an id and term. Each method enqueues its request and, on
 * success, replaces its LiveData. Failed calls are only logged, so observers keep the previous
 * value.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.AttendanceStudent
import com.solvivan.org.mm.vos.AttendanceSuperAdmin

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class AttendanceViewModel(application: Application) : AndroidViewModel(application) {
  private val network: Api = RequestBuilder.createService(Api::class.java)
  val reportAttendanceList = MutableLiveData<List<AttendanceSuperAdmin>>()
  val reportAttendance = MutableLiveData<AttendanceStudent>()
  val preferences = application.getSharedPreferences("PREFS", 0)
  /**
   * The token is read once at construction, so a token saved later is not seen by this instance.
   */
  var token = "bearer " + preferences.getString("token", "")


  fun getReportAttendanceList(id: Int) {
    network.getReportAttendanceList(token, id).enqueue(object : Callback<List<AttendanceSuperAdmin>> {
        override fun onFailure(call: Call<List<AttendanceSuperAdmin>>, t: Throwable) {
          Timber.e(t)
        }

        override fun onResponse(call: Call<List<AttendanceSuperAdmin>>, response: Response<List<AttendanceSuperAdmin>>) {
          if (response.isSuccessful) {
            // A successful reply with no body sets null here, which observers must allow for.
            reportAttendanceList.value = response.body()
          }
        }
    })
  }

  fun getReportAttendance(id: Int, term: Int) {
    // id and term are passed through without checks, and the server decides how they are used.
    network.getReportAttendance(token, id, term).enqueue(object : Callback<AttendanceStudent> {
        override fun onFailure(call: Call<AttendanceStudent>, t: Throwable) {
          Timber.e(t)
        }

        override fun onResponse(call: Call<AttendanceStudent>, response: Response<AttendanceStudent>) {
          if (response.isSuccessful) {
            reportAttendance.value = response.body()
          }
        }
    })
  }

}
