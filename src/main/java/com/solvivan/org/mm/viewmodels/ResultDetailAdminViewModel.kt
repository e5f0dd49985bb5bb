/*
 * Loads one detailed result for a course, batch and module at a given grading and publishes it in
 * resultDetail. The request is authenticated by the "bearer "-prefixed token read from "PREFS".
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.ResultDetailAdmin

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class ResultDetailAdminViewModel(application: Application) : AndroidViewModel(application) {
    private val network: Api = RequestBuilder.createService(Api::class.java)
    val resultDetail: MutableLiveData<ResultDetailAdmin> = MutableLiveData()

    val preferences: SharedPreferences = application.getSharedPreferences("PREFS", 0)

    var token: String
    var userId: String


    /**
     * Preferences are read once; a missing token gives the header value "bearer " with nothing
     * after it.
     */
    init {
        token = "bearer " + preferences.getString("token", "")
        userId = "" + preferences.getString("userID", "")
    }

    fun getResultForSuperAdmin(courseID: Int, batchID: Int, moduleID: Int, grading: String) {
        network.getResultForSuperAdminDetail(token, courseID, batchID, moduleID, grading).enqueue(object : Callback<ResultDetailAdmin> {
            override fun onFailure(call: Call<ResultDetailAdmin>, t: Throwable) {
                Timber.e(t)
            }

            // Only successful replies update resultDetail; a failure is logged in onFailure and
            // leaves the previous detail in place.
            override fun onResponse(call: Call<ResultDetailAdmin>, response: Response<ResultDetailAdmin>) {
                if (response.isSuccessful)
                    resultDetail.value = response.body()

            }
        })
    }
}
