/*
 * Requests a student's results for the batch code stored in "PREFS" and publishes them through
 * studentResult. getStudentResult_2 asks for the logged-in user's own results, while
 * getStudentResult asks for whatever student ID the caller passes. Both share batchCode and the
 * single LiveData, so the reply that arrives last is the one observers see. Error statuses and
 * network failures leave the value unchanged.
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
import com.solvivan.org.mm.vos.StudentResult

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class StudentResultViewModel(application: Application) : AndroidViewModel(application) {
    var token: String
    var userId: String
    var batchCode: String

    private val network = RequestBuilder.createService(Api::class.java)
    val studentResult = MutableLiveData<StudentResult>()
    val preferences: SharedPreferences = application.getSharedPreferences("PREFS", Context.MODE_PRIVATE)


    init {
        token = "bearer " + preferences.getString("token","")
        userId = "" + preferences.getString("userID", "")
        // The batch code is sent as is and nothing here parses it, so a missing value reaches the
        // server as an empty string.
        batchCode = "" + preferences.getString("batchCode", "")

    }

    fun getStudentResult_2() {
        network.getStudentResult(token, userId, batchCode)
            .enqueue(object : Callback<StudentResult> {
                override fun onFailure(call: Call<StudentResult>, t: Throwable) {
                    Timber.e(t)
                }

                override fun onResponse(call: Call<StudentResult>, response: Response<StudentResult>) {
                    if (response.isSuccessful) {
                        studentResult.value = response.body()

                        // setValue updates synchronously, so this logs the body that was just set.
                        Log.d("studentResult", studentResult.value.toString())
                    }
                }
            })
    }

    fun getStudentResult(studentID: String) {
        // This is the same request as getStudentResult_2, with the caller's student ID in place of
        // the stored userId.
        network.getStudentResult(token, studentID, batchCode)
            .enqueue(object : Callback<StudentResult> {
                override fun onFailure(call: Call<StudentResult>, t: Throwable) {
                    Timber.e(t)
                }

                override fun onResponse(call: Call<StudentResult>, response: Response<StudentResult>) {
                    if (response.isSuccessful) {
                        studentResult.value = response.body()

                        Log.d("studentResult", studentResult.value.toString())
                    }
                }
            })
    }
}
