/*
 * Fetches one page of the most viewed news for the stored user and publishes it to
 * mostViewNewsList. The token and userID come from "PREFS" once, at construction.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.New

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class MostViewerNewsViewModel(application: Application) : AndroidViewModel(application) {
    val preferences: SharedPreferences = application.getSharedPreferences("PREFS", 0)
    var token = "bearer " + preferences.getString("token", "")
    var userId = "" + preferences.getString("userID", "")

    private val network: Api = RequestBuilder.createService(Api::class.java)
    val mostViewNewsList = MutableLiveData<List<New>>()
    /**
     * This is sent unchanged with maxRows on each call, and nothing here advances it, so the
     * caller must change currentIndex to get a different page. With the defaults, the request
     * carries 0 and 20.
     */
    var currentIndex = 0
    var maxRows = 20

    fun getMostViewerNews() {
        network.getMostViewerNews(token, userId, currentIndex, maxRows)
            .enqueue(object : Callback<List<New>> {
                override fun onFailure(call: Call<List<New>>, t: Throwable) = Timber.e(t)
                override fun onResponse(call: Call<List<New>>, response: Response<List<New>>) {
                    if (response.isSuccessful) {
                        // Each successful reply replaces the whole list instead of appending to
                        // it, and an error status leaves the old list in place.
                        mostViewNewsList.value = response.body()
                    }
                }
            })
    }
}
