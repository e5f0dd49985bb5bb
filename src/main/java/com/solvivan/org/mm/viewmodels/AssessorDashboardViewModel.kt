/*
 * Loads a lecturer's courses, modules and assessor dashboard for the stored user into three
 * LiveData fields. All request inputs are read from "PREFS" when the ViewModel is built. Each load
 * method sends the token and user id and publishes only successful bodies; failures are just
 * logged.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.AssessorDashboard
import com.solvivan.org.mm.vos.LecturerCourse
import com.solvivan.org.mm.vos.LecturerModule

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class AssessorDashboardViewModel(application: Application) : AndroidViewModel(application) {
  private val network: Api = RequestBuilder.createService(Api::class.java)
  val preferences = application.getSharedPreferences("PREFS", 0)
  var token = "bearer " + preferences.getString("token", "")  //get Token from preferences
  /**
   * The id is parsed at once, so construction throws if userID is missing (from !!) or is not a
   * number.
   */
  var userID = preferences.getString("userID", "")!!.toInt()
  /**
   * courseID is read once and defaults to 0. A later change to AssCourseID in preferences takes
   * effect only if courseID is reassigned.
   */
  var courseID = preferences.getInt("AssCourseID",0)
  val LcourseList = MutableLiveData<List<LecturerCourse>>()
  val LmoduleList = MutableLiveData<List<LecturerModule>>()
  val assessorDashboard = MutableLiveData<AssessorDashboard>()


  /**
   * userRole is null when no role is stored, and it is passed to the dashboard request unchanged.
   */
  var userRole = preferences.getString("userRole","")

  fun getLecturerCourseList(){
    Log.d("LecturerList","userID:" + userID)
    // Retrofit delivers these callbacks on the main thread, which setting LiveData.value requires.
    network.getLectureCourseList(token,userID).enqueue(object : Callback<List<LecturerCourse>> {
      override fun onFailure(call: Call<List<LecturerCourse>>, t: Throwable) {
        Timber.e(t)
      }

      override fun onResponse(call: Call<List<LecturerCourse>>, response: Response<List<LecturerCourse>>) {
        if (response.isSuccessful){
          LcourseList.value = response.body()
          Log.d("LecturerList", "Data:" + LcourseList.value)
        }
      }

    })
  }

  fun getLecturerModuleList(){
    network.getLectureModuleList(token,userID).enqueue(object : Callback<List<LecturerModule>> {
      override fun onFailure(call: Call<List<LecturerModule>>, t: Throwable) {
        Timber.e(t)
      }

      override fun onResponse(call: Call<List<LecturerModule>>, response: Response<List<LecturerModule>>) {
        if (response.isSuccessful){
          LmoduleList.value = response.body()
          Log.d("LecturerList", "Data:" + LmoduleList.value)
        }
      }

    })
  }

  fun loadAssessorDashboard() {
    // The request sends the current userRole and courseID, so any reassignment must happen before
    // this call.
    network.getAssessorDashboard(token, userID, userRole,courseID)
      .enqueue(object : Callback<AssessorDashboard> {
        override fun onFailure(call: Call<AssessorDashboard>, t: Throwable) {
          Timber.e(t)
        }
        override fun onResponse(
          call: Call<AssessorDashboard>,
          response: Response<AssessorDashboard>
        ) {
          if (response.isSuccessful)
            assessorDashboard.value = response.body()
        }
      })
  }

}
