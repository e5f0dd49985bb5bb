/*
 * Loads a student's result detail for one module and assignment submission and exposes it through
 * resultStudentDetail. It uses the token and userID read once from "PREFS".
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.ResultStudentDetail

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class ResultStudentDetailViewModel(application: Application) : AndroidViewModel(application) {
    private val network: Api = RequestBuilder.createService(Api::class.java)
    val resultStudentDetail: MutableLiveData<ResultStudentDetail> = MutableLiveData()

    val preferences: SharedPreferences = application.getSharedPreferences("PREFS", 0)
    var token: String
    var userID: String


    init {
        token = "bearer " + preferences.getString("token", "")
        userID = "" + preferences.getString("userID", "")
    }

    fun getResultStudentDetail(moduleleCode: String, moduleStatus: String, termDetailID:Int, assignmentSubmissionID: Int) {

        // userID is kept as a string and parsed on every call. If it was absent it is "", and
        // parseInt throws NumberFormatException here, before any request is sent.
        network.getResultStudentDetail(token, Integer.parseInt(userID), moduleleCode, moduleStatus, termDetailID, assignmentSubmissionID).enqueue(object : Callback<ResultStudentDetail> {
            override fun onFailure(call: Call<ResultStudentDetail>, t: Throwable) {
                Timber.e(t)
            }

            // Non-2xx replies are ignored, so resultStudentDetail changes only on success.
            override fun onResponse(call: Call<ResultStudentDetail>, response: Response<ResultStudentDetail>) {
                if (response.isSuccessful)
                    resultStudentDetail.value = response.body()
            }

        })
    }
}
