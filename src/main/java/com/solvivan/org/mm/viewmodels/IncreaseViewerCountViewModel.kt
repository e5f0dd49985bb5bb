/*
 * Reports a view of one news item for the stored user and publishes the server's reply to
 * isUpdatedViewerCountObj. The token and userID are read from "PREFS" once, when the instance is
 * created, and every call reuses them.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.IncreaseViewerCount

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class IncreaseViewerCountViewModel(application: Application) : AndroidViewModel(application) {

    val preferences: SharedPreferences = application.getSharedPreferences("PREFS", 0)
    var token = "bearer " + preferences.getString("token", "")
    /**
     * Concatenating with "" gives a non-null String, and with the "" default a missing key yields
     * an empty id that is still sent.
     */
    var userId = "" + preferences.getString("userID", "")

    private val network: Api = RequestBuilder.createService(Api::class.java)
    var isUpdatedViewerCountObj =
        MutableLiveData<IncreaseViewerCount>()


    fun getUpdateIncreaseViewerCount(newsID: Int) {
        network.updateIncreaseViewerCountNews(
            token,
            userId, newsID
        )
            .enqueue(object : Callback<IncreaseViewerCount> {
                override fun onFailure(call: Call<IncreaseViewerCount>, t: Throwable) =
                    Timber.e(t)

                override fun onResponse(
                    call: Call<IncreaseViewerCount>,
                    response: Response<IncreaseViewerCount>
                ) {
                    // There is no status check here, so a non-2xx reply posts null.
                    isUpdatedViewerCountObj.value = response.body()
                }
            })
    }


}
