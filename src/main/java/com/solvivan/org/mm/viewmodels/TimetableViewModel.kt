/*
 * Loads timetable entries for a given date, either for a student or for an assessor. Each kind has
 * its own LiveData. The constructor reads the token, user id and batch id from preferences once.
 * The student call uses both stored ids, while the assessor call takes its batch from the caller
 * and uses only the stored user id. Failures are logged and leave the lists unchanged.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.TimetableAssessor
import com.solvivan.org.mm.vos.TimetableStudentX

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class TimetableViewModel(application: Application) : AndroidViewModel(application) {

    private val network: Api = RequestBuilder.createService(Api::class.java)
    val preferences: SharedPreferences
    val stuTimetableList = MutableLiveData<List<TimetableStudentX>>()
    val assTimetableList = MutableLiveData<List<TimetableAssessor>>()

    var token: String = ""
    var userId: String = ""
    var batchID: String = ""

    init {
        this.preferences = application.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        this.token = "bearer " + this.preferences.getString("token", "")
        this.userId = preferences.getString("userID", "").toString()
        // batchID is read here as text and turned into a number only when getStudentTimetableList
        // runs.
        this.batchID = preferences.getString("batchID", "").toString()
    }

    fun getStudentTimetableList(date: String) {
        // The student request sends userId as text but parses batchID. An empty or non-numeric
        // stored batch id throws NumberFormatException, and no request is made.
        network.getTimetableListForStudent(token, userId, Integer.parseInt(batchID), date)
            .enqueue(object : Callback<List<TimetableStudentX>> {
                override fun onFailure(call: Call<List<TimetableStudentX>>, t: Throwable) {
                    Timber.e(t)
                }

                override fun onResponse(
                    call: Call<List<TimetableStudentX>>,
                    response: Response<List<TimetableStudentX>>
                ) {
                    if (response.isSuccessful) {
                        stuTimetableList.value = response.body()
                    }
                }

            })
    }

    /**
     * The batchID parameter shadows the stored field, so this call uses only the caller's value.
     * Here userId is the value that must parse as an integer.
     */
    fun getAssessorTimetableList(date: String, batchID: Int) {
        network.getTimetableListForAssessor(token, batchID, Integer.parseInt(userId), date)
            .enqueue(object : Callback<List<TimetableAssessor>> {
                override fun onFailure(call: Call<List<TimetableAssessor>>, t: Throwable) {
                    Timber.e(t)
                }

                override fun onResponse(
                    call: Call<List<TimetableAssessor>>,
                    response: Response<List<TimetableAssessor>>
                ) {
                    if (response.isSuccessful) {
                        assTimetableList.value = response.body()
                    }
                }

            })
    }
}
