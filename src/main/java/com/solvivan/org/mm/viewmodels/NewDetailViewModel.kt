/*
 * Fetches one news item's details from the API by ID and publishes them through the newDetail
 * LiveData, using a token and user ID read from shared preferences when the view model is created.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.NewsDetails

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class NewDetailViewModel (application: Application) : AndroidViewModel(application) {
    private val network: Api =
        RequestBuilder.createService(Api::class.java)

    val newDetail = MutableLiveData<NewsDetails>()

    val preferences: SharedPreferences = application.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
    /**
     * Read once at construction, so a token saved later is not seen; a missing token yields just
     * "bearer ".
     */
    var token: String = "bearer " + preferences.getString("token", "")
    var userId: String = "" + preferences.getString("userID", "")

    fun getNewsDetail(newsID: Int) {
        network.getNewsDetail(token,userId,newsID).enqueue(object: Callback<NewsDetails> {
            override fun onFailure(call: Call<NewsDetails>, t: Throwable) {
                Timber.e(t)
            }
            override fun onResponse(call: Call<NewsDetails>, response: Response<NewsDetails>) {
                // Failures and unsuccessful responses leave newDetail unchanged, so observers
                // receive nothing in those cases.
                if (response.isSuccessful){
                    newDetail.value = response.body()
                }
            }
        })
    }

}
