/*
 * Loads data that a parent views about students: the list requested with the parent's own user ID,
 * a student's result for a batch code, a timetable for a date, and a student's profile. Each
 * method starts one asynchronous request with the bearer token read from shared preferences at
 * construction. A successful body goes to that method's own LiveData. Failures are only logged and
 * leave the previous value in place. The methods are independent, and the caller supplies the
 * student and batch IDs for the last three.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.Profile
import com.solvivan.org.mm.vos.StudentProfile
import com.solvivan.org.mm.vos.StudentResult
import com.solvivan.org.mm.vos.TimetableStudentX

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class ParentViewModel (application: Application) : AndroidViewModel(application) {

    private val network: Api =
        RequestBuilder.createService(Api::class.java)

    val studentList = MutableLiveData<List<StudentProfile>>()
    val studentResult = MutableLiveData<StudentResult?>()
    val stuTimetableList = MutableLiveData<List<TimetableStudentX>>()
    var profileData = MutableLiveData<Profile?>()


    val preferences: SharedPreferences = application.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
    var token: String = "bearer " + preferences.getString("token", "")
    var userId: String = "" + preferences.getString("userID", "")

    fun getStudentListForParent() {

        // The stored userID is converted with toInt, so this throws NumberFormatException at call
        // time if the preference is empty or not numeric.
        network.getStudentList(token,userId.toInt()).enqueue(object: Callback<List<StudentProfile>> {
            override fun onFailure(call: Call<List<StudentProfile>>, t: Throwable) {
                Timber.e(t)
            }
            override fun onResponse(call: Call<List<StudentProfile>>, response: Response<List<StudentProfile>>) {
                if (response.isSuccessful){
                    studentList.value = response.body()
                }
            }
        })
    }

    fun getStudentResultForParent(studentID: Int, batchCode: String) {

        // Here the student ID is sent as a String, to match this Api method's parameters.
        network.getStudentResult(token,studentID.toString(),batchCode)
            .enqueue(object : Callback<StudentResult> {
                override fun onResponse(call: Call<StudentResult>, response: Response<StudentResult>) {
                    if (response.isSuccessful) {
                        studentResult.value = response.body()
                    }
                }

                override fun onFailure(call: Call<StudentResult>, t: Throwable) {
                    Timber.e(t)
                }
            })
    }


    fun getStudentTimetableListForParent(date: String, studentID: String,batchID: String) {

        // batchID arrives as a String and is converted here, so a non-numeric value throws before
        // any request is sent; date is passed through unchanged.
        network.getTimetableListForStudent(token,studentID,batchID.toInt(),date)
            .enqueue(object : Callback<List<TimetableStudentX>> {
                override fun onResponse(call: Call<List<TimetableStudentX>>, response: Response<List<TimetableStudentX>>) {

                    if (response.isSuccessful) {
                        stuTimetableList.value = response.body()
                    }
                }

                override fun onFailure(call: Call<List<TimetableStudentX>>, t: Throwable) {
                    Timber.e(t)
                }
            })
    }


    fun getStudentProfileForParent(studentID: Int) {
        network.getProfile(token,studentID).enqueue(object: Callback<Profile> {
            override fun onFailure(call: Call<Profile>, t: Throwable) {
                Timber.e(t)
            }
            override fun onResponse(call: Call<Profile>, response: Response<Profile>) {
                if (response.isSuccessful){
                    // Responses for different students overwrite one another in profileData, so
                    // the last to arrive wins when calls overlap.
                    profileData.value = response.body()
                }
            }
        })
    }

}
