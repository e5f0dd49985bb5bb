/*
 * Loads result lists for two roles from the network and exposes each through its own read-only
 * LiveData. Each refresh method enqueues one Retrofit call with the inherited token. It replaces
 * its list only on a successful response, and failures are just logged. The assessor query also
 * uses the user ID read from shared preferences at construction.
 */
package com.solvivan.org.mm.repository

import android.app.Application
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.vos.ResultAdmin

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class ResultRepository(app: Application) : BaseRepository(app) {
    private val _resultListForSA = MutableLiveData<List<ResultAdmin>>()
    private val _resultForAss = MutableLiveData<List<ResultAdmin>>()

    /**
     * Same preference file the base class reads the token from.
     */
    val preferences = app.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
    /**
     * Read once, so a user ID stored after construction is not seen.
     */
    var userID = "" + preferences.getString("userID", "")

    val resultListForSA: LiveData<List<ResultAdmin>>
        get() = _resultListForSA

    val resultListForAss: LiveData<List<ResultAdmin>>
        get() = _resultForAss


    fun refreshResultListForSA(courseID: Int, batchID: Int) {
        network.getResultForSuperAdmin(token, courseID, batchID)
            .enqueue(object : Callback<List<ResultAdmin>> {
                override fun onFailure(call: Call<List<ResultAdmin>>, t: Throwable) {
                    Timber.e(t)
                }

                override fun onResponse(
                    call: Call<List<ResultAdmin>>,
                    response: Response<List<ResultAdmin>>
                ) {
                    if (response.isSuccessful) {
                        _resultListForSA.value = response.body()
                    }
                }
            })
    }

    fun refreshResultListForAssessor(month: String, currentYear: Int) {
        // userID must hold a decimal integer; toInt throws NumberFormatException here, before any
        // request is enqueued.
        network.getResultForAssessor(token, userID.toInt(), month, currentYear)
            .enqueue(object : Callback<List<ResultAdmin>> {
                override fun onFailure(call: Call<List<ResultAdmin>>, t: Throwable) {
                    Timber.e(t)
                }

                override fun onResponse(
                    call: Call<List<ResultAdmin>>,
                    response: Response<List<ResultAdmin>>
                ) {
                    if (response.isSuccessful) {
                        _resultForAss.value = response.body()
                    }
                }
            })
    }

}
