/*
 * Fetches the recent news list for the stored user and publishes it to recentNews, using the
 * "bearer "-prefixed token and userID read once from "PREFS" at construction.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.News

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class RecentNewsViewModel(application: Application) : AndroidViewModel(application) {
    private val network: Api = RequestBuilder.createService(Api::class.java)
    val recentNews: MutableLiveData<List<News>> = MutableLiveData()

    val preferences: SharedPreferences = application.getSharedPreferences("PREFS", 0)
    var token: String
    var userId: String
    var perviousDay: Int


    init {
        token = "bearer " + preferences.getString("token", "")
        userId = "" + preferences.getString("userID", "")
        // getRecentNews sends perviousDay as is, and it starts at 1; because it is a var, callers
        // can set another value before calling.
        perviousDay = 1
    }

    fun getRecentNews() {
        network.getRecentNews(token, userId, perviousDay).enqueue(object : Callback<List<News>> {
            override fun onFailure(call: Call<List<News>>, t: Throwable) {
                Timber.e(t)
            }

            // Failures and non-2xx replies leave recentNews unchanged.
            override fun onResponse(call: Call<List<News>>, response: Response<List<News>>) {
                if (response.isSuccessful)
                    recentNews.value = response.body()
            }
        })
    }


}
