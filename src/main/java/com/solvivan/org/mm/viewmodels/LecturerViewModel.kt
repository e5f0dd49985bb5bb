/*
 * Fetches lecturer data for a batch: the lecturers of a batch, one lecturer's timetable on a date,
 * and all lecturers' timetables on a date. Each request fills its own LiveData, so the three can
 * be observed separately, and a later call of the same method replaces the earlier list. Every
 * call uses the bearer token read from "PREFS" at construction, and failures are only logged.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.LecturerAll
import com.solvivan.org.mm.vos.LecturerT
import com.solvivan.org.mm.vos.LecturerTimeTable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class LecturerViewModel(application: Application) :
    AndroidViewModel(application) {

    private val network: Api = RequestBuilder.createService(Api::class.java)
    val lecturerList = MutableLiveData<List<LecturerT>>()
    val lecturerTimeTableList = MutableLiveData<List<LecturerTimeTable>>()
    val allLecturerList = MutableLiveData<List<LecturerAll>>()

    val preferences: SharedPreferences = application.getSharedPreferences("PREFS", 0)
    var token = "bearer " + preferences.getString("token", "")


    /**
     * The id and name go to getLecturerList unchanged, and the result lands in lecturerList.
     */
    fun getLecturerByBatchID(id: Int, name: String) {
        network.getLecturerList(token, id, name).enqueue(object : Callback<List<LecturerT>> {
            override fun onFailure(call: Call<List<LecturerT>>, t: Throwable) = Timber.e(t)

            override fun onResponse(
                call: Call<List<LecturerT>>,
                response: Response<List<LecturerT>>
            ) {
                lecturerList.value = response.body()
            }
        })
    }

    /**
     * The bid, lid and date string are passed as they are, and nothing here checks that the date
     * matches the format the server expects.
     */
    fun getLecturerTimetableList(
        bid: Int, lid: Int, date: String

    ) {
        network.getLecturerDetails(token, bid, lid, date)
            .enqueue(object : Callback<List<LecturerTimeTable>> {
                override fun onFailure(call: Call<List<LecturerTimeTable>>, t: Throwable) =
                    Timber.e(t)

                override fun onResponse(
                    call: Call<List<LecturerTimeTable>>,
                    response: Response<List<LecturerTimeTable>>
                ) {
                    // This is set without a status check, so a non-2xx reply posts null to
                    // observers.
                    lecturerTimeTableList.value = response.body()
                }
            })
    }

    /**
     * This uses the same batch and date inputs as the method above but no lecturer id, and the
     * rows it returns go to allLecturerList.
     */
    fun getAllLecturerTimetableList(bid: Int, date: String) {
        network.getAllLecturerList(token,bid, date)
            .enqueue(object : Callback<List<LecturerAll>> {
                override fun onFailure(call: Call<List<LecturerAll>>, t: Throwable) =
                    Timber.e(t)

                override fun onResponse(
                    call: Call<List<LecturerAll>>,
                    response: Response<List<LecturerAll>>
                ) {
                    // A non-2xx reply posts null here as well.
                    allLecturerList.value = response.body()
                }
            })
    }

}
