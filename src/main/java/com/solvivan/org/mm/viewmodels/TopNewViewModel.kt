/*
 * Requests the top news for the stored user with the stored bearer token and publishes the single
 * result to topNews. Both values are read from preferences once, when the ViewModel is created.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.TopNew

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class TopNewViewModel(application: Application) : AndroidViewModel(application) {


    private val network: Api = RequestBuilder.createService(Api::class.java)
    val preferences: SharedPreferences
    var token: String = ""
    var userId: String = ""

    init {
        this.preferences = application.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        this.token = "bearer " + this.preferences.getString("token", "")
        this.userId = preferences.getString("userID", "").toString()
    }

    var topNews = MutableLiveData<TopNew>()

    /**
     * Each call starts a new asynchronous request. The UI learns of the result only through
     * topNews.
     */
    fun getTopNews_2() {
        network.getTopNews(token, userId).enqueue(object : Callback<TopNew> {
            override fun onResponse(call: Call<TopNew>, response: Response<TopNew>) {
                if (response.isSuccessful) {
                    // The non-null assertion requires every successful response to carry a body.
                    // An empty successful body throws NullPointerException on the callback thread
                    // instead of setting the value.
                    topNews.value = response.body()!!
                }
            }

            override fun onFailure(call: Call<TopNew>, t: Throwable) {
                Timber.e(t)
            }
        })
    }

}
