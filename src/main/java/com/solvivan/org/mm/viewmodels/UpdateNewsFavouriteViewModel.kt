/*
 * Sends a favourite change for one news item on behalf of the stored user and exposes the server's
 * reply through isFavAddedObj. The token and user id come from preferences once, at construction.
 * Each call to getFavUpdatedInfo runs one asynchronous request, and failures are only logged.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.UpdateNewsFavourite

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class UpdateNewsFavouriteViewModel(application: Application) : AndroidViewModel(application) {

    val preferences: SharedPreferences
    private val network: Api = RequestBuilder.createService(Api::class.java)
    var isFavAddedObj = MutableLiveData<UpdateNewsFavourite>()

    var token: String = ""
    var userId: String = ""

    init {
        this.preferences = application.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        this.token = "bearer " + this.preferences.getString("token", "")
        this.userId = preferences.getString("userID", "").toString()
    }

    /**
     * favID identifies the item and fav is passed to the server as given. No checking or
     * conversion of either value happens here.
     */
    fun getFavUpdatedInfo(favID: Int, fav: String) {
        network.updateNewsFavourite(token, userId, favID, fav)
            .enqueue(object : Callback<UpdateNewsFavourite> {
                override fun onFailure(call: Call<UpdateNewsFavourite>, t: Throwable) {
                    Timber.e(t)
                }

                override fun onResponse(
                    call: Call<UpdateNewsFavourite>,
                    response: Response<UpdateNewsFavourite>
                ) {
                    // The body is published without an isSuccessful check. An error status gives
                    // observers null, so they must treat null as "no confirmed update".
                    isFavAddedObj.value = response.body()
                }
            })
    }


}
