/*
 * Fetches lists of submissions for a batch, either as the paged list or as the assessor list, and
 * also fetches a dashboard list. The token and user id are read from preferences once, at
 * construction. Both batch methods write into the same submissionList, so whichever response
 * arrives last is what observers see. The dashboard result goes into the separate
 * subListDashboard.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.Submission

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class SubmissionViewModel(application: Application) : AndroidViewModel(application) {

    private val network: Api = RequestBuilder.createService(Api::class.java)
    var subListDashboard = MutableLiveData<List<Submission>>()


    val preferences: SharedPreferences
    var token: String = ""
    var userId: String = ""
    /**
     * currentIndex and maxRows are sent only by getSubmissionList, as the start offset and page
     * size. Nothing in this class changes them, so each call asks for the rows from index 0, up to
     * 100 of them.
     */
    var currentIndex = 0
    var maxRows = 100

    init {
        this.preferences = application.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        this.token = "bearer " + this.preferences.getString("token", "")
        // userId is kept as text. Integer.parseInt in the batch methods throws
        // NumberFormatException when it is empty or not numeric, and this happens before any
        // request is sent.
        this.userId = preferences.getString("userID", "").toString()
    }

    /**
     * Both getSubmissionList and getSubmissionListAssessor share this LiveData as their result
     * target.
     */
    var submissionList = MutableLiveData<List<Submission>>()

    fun getSubmissionList(batchID: Int) {
        network.getSubmissionList(token, Integer.parseInt(userId), batchID, currentIndex, maxRows)
            .enqueue(object : Callback<List<Submission>> {
                override fun onFailure(call: Call<List<Submission>>, t: Throwable) {
                    Timber.e(t)
                }

                override fun onResponse(
                    call: Call<List<Submission>>,
                    response: Response<List<Submission>>
                ) {
                    if (response.isSuccessful) {
                        submissionList.value = response.body()
                    }
                }
            })
    }

    /**
     * The assessor variant sends no paging arguments. It publishes into the same submissionList as
     * the paged call.
     */
    fun getSubmissionListAssessor(batchID: Int) {
        network.getSubmissionListAssessor(token, Integer.parseInt(userId), batchID)
            .enqueue(object : Callback<List<Submission>> {
                override fun onFailure(call: Call<List<Submission>>, t: Throwable) {
                    Timber.e(t)
                }

                override fun onResponse(
                    call: Call<List<Submission>>,
                    response: Response<List<Submission>>
                ) {
                    if (response.isSuccessful) {
                        submissionList.value = response.body()
                    }
                }
            })
    }


    /**
     * The dashboard request sends only the token. It stores its result apart from the batch lists.
     */
    fun getSubmissionDashboard() {
        network.getSubmissionListDashboard(token)
            .enqueue(object : Callback<List<Submission>> {
                override fun onFailure(call: Call<List<Submission>>, t: Throwable) {
                    Timber.e(t)
                }

                override fun onResponse(
                    call: Call<List<Submission>>,
                    response: Response<List<Submission>>
                ) {
                    if (response.isSuccessful) {
                        subListDashboard.value = response.body()
                    }
                }
            })
    }
}
