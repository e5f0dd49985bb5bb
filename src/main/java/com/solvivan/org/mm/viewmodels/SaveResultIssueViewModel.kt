/*
 * Reports an issue with one term-detail result to the server and publishes the reply through
 * resultIssue. The token and user ID are read once from "PREFS" when the ViewModel is built. Every
 * saveResultIssue call reuses them and enqueues an asynchronous request.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.SaveResultIssue

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class SaveResultIssueViewModel (application: Application) : AndroidViewModel(application) {
    /**
     * Declared first because property initializers run in order, and token and userId both read
     * from it.
     */
    val preferences: SharedPreferences = application.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
    var token = "bearer " + preferences.getString("token","")
    var userId = "" + preferences.getString("userID", "")
    private val network = RequestBuilder.createService(Api::class.java)
    var resultIssue = MutableLiveData<SaveResultIssue>()

    fun saveResultIssue(termDetailID: Int, reason: String, desc: String) {
        network.saveResultIssue(token, userId, termDetailID, reason, desc)
            .enqueue(object : Callback<SaveResultIssue>{
                override fun onResponse(call: Call<SaveResultIssue>, response: Response<SaveResultIssue>) {
                    // There is no isSuccessful check here, so an error reply posts a null body to
                    // observers.
                    resultIssue.value = response.body()
                }

                override fun onFailure(call: Call<SaveResultIssue>, t: Throwable) {
                    Timber.e(t)
                }
            })
    }

}
