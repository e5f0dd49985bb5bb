/*
 * Fetches the holidays for one month and year and publishes the result to holiday. The bearer
 * token is read from "PREFS" once, at construction.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.Holiday

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class HolidayViewModel(application: Application) : AndroidViewModel(application) {

    private val network: Api = RequestBuilder.createService(Api::class.java)

    val holiday = MutableLiveData<Holiday>()
    val preferences: SharedPreferences = application.getSharedPreferences("PREFS", 0)
    var token = "bearer " + preferences.getString("token", "")



    /**
     * The month is sent as a string and the year as an int, both passed to the API unchanged.
     */
    fun getHoliday(month: String, year: Int) {
        network.getHoliday(token, month,year).enqueue(object : Callback<Holiday> {
            override fun onFailure(call: Call<Holiday>, t: Throwable) = Timber.e(t)

            override fun onResponse(call: Call<Holiday>, response: Response<Holiday>) {
                // Only a 2xx reply updates holiday, so after an error status or a network failure,
                // observers keep the previous value instead of getting null.
                if (response.isSuccessful)
                    holiday.value = response.body()
                }
        })
    }
}
