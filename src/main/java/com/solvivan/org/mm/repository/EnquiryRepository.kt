/*
 * Loads enquiry data from the network and publishes it through LiveData for observers. Each public
 * method enqueues one asynchronous Retrofit call with the inherited token. Its callback writes the
 * body into a single LiveData only when the response is successful, so error statuses and failures
 * leave the previous value in place. Failures are only logged. The methods share no state besides
 * those holders and can be called in any order.
 */
package com.solvivan.org.mm.repository

import android.app.Application
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.vos.EnquiryLog
import com.solvivan.org.mm.vos.ErrorMessenger
import com.solvivan.org.mm.vos.Lead
import com.solvivan.org.mm.vos.RelatedToList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class EnquiryRepository(app: Application) : BaseRepository(app) {
    private val _lead = MutableLiveData<Lead>()
    private val _enquiryLogs = MutableLiveData<List<EnquiryLog>>()
    /**
     * Filled by postEnquiryLogged with the server's reply to an update.
     */
    var enquiryError: MutableLiveData<ErrorMessenger> = MutableLiveData()
    var relatedToList: MutableLiveData<List<RelatedToList>> = MutableLiveData()


    val lead: LiveData<Lead>
        get() = _lead

    val enquiryLogs: LiveData<List<EnquiryLog>>
        get() = _enquiryLogs

    /**
     * Fetches the lead for one course and period and publishes it through lead.
     */
    fun refreshLead(courseID: Int, year: String, month: String) {

        network.getEnquiry(token, courseID, month, year).enqueue(object : Callback<Lead> {
            override fun onFailure(call: Call<Lead>, t: Throwable) {
                Timber.e(t)
            }

            override fun onResponse(call: Call<Lead>, response: Response<Lead>) {
                if (response.isSuccessful) {
                    // Setting value requires the main thread, and Retrofit on Android delivers
                    // callbacks there, so postValue is not needed. A successful reply with no body
                    // stores null.
                    this@EnquiryRepository._lead.value = response.body()
                }
            }
        })
    }


    /**
     * Fetches the related-to options and publishes them through relatedToList.
     */
    fun getRelatedToList_2() {
        network.getEnquiryRelatedTo(token).enqueue(object : Callback<List<RelatedToList>> {
            override fun onFailure(call: Call<List<RelatedToList>>, t: Throwable) {
                Timber.e(t)
            }

            override fun onResponse(
                call: Call<List<RelatedToList>>,
                response: Response<List<RelatedToList>>
            ) {
                // Only a successful reply replaces the list, so an error status keeps the
                // previous value for observers.
                if (response.isSuccessful) relatedToList.value = response.body()

            }
        })
    }

    fun refreshEnquiryLogs(leadID: Int, Action: String) {
        network.getEnquiryLogged(token, leadID, Action).enqueue(object : Callback<List<EnquiryLog>> {
            override fun onFailure(call: Call<List<EnquiryLog>>, t: Throwable) {
                Timber.e(t)
            }

            override fun onResponse(
                call: Call<List<EnquiryLog>>,
                response: Response<List<EnquiryLog>>
            ) {
                // Logs the body before the status check, so an error reply logs null.
                Log.d("postEnquiryLogged", "Loading ${response.body()}")
                // Only a successful reply replaces the logs, so an error status keeps those shown.
                if (response.isSuccessful) _enquiryLogs.value = response.body()
            }
        })
    }


    /**
     * Sends one log entry to the server; the result arrives later in enquiryError rather than as a
     * return value.
     */
    fun postEnquiryLogged(log: EnquiryLog) {
        Log.d("postEnquiryLogged", "Posting $log")
        network.updateEnquiryLogInfo(token, log)
            .enqueue(object : Callback<ErrorMessenger> {
                override fun onFailure(call: Call<ErrorMessenger>, t: Throwable) {
                    Timber.e(t)
                }

                override fun onResponse(
                    call: Call<ErrorMessenger>,
                    response: Response<ErrorMessenger>
                ) {
                    // Holds the server's reply to the update; an error status keeps the previous
                    // value.
                    if (response.isSuccessful) enquiryError.value = response.body()
                }
            })
    }

}
