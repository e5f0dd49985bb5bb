/*
 * Loads the batches of one course from the server and publishes them in batchList for observers.
 * The bearer token is built once from the "PREFS" preferences when the view model is created. Each
 * call to getBatchesByCourseID starts one asynchronous Retrofit request.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.Batch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class BatchViewModel(application: Application) : AndroidViewModel(application) {

    private val network = RequestBuilder.createService(Api::class.java)

    val preferences: SharedPreferences = application.getSharedPreferences("PREFS", Context.MODE_PRIVATE)

    /**
     * This is read only at construction, so a token saved to preferences later is not seen by this
     * instance.
     */
    var token = "bearer ${preferences.getString("token", "")}"

    val batchList = MutableLiveData<List<Batch>>()

    fun getBatchesByCourseID(courseID:Int){
        network.getBatchesByCourseID(token, courseID)
            .enqueue(object : Callback<List<Batch>> {

                override fun onFailure(call: Call<List<Batch>>, t: Throwable) {
                    Timber.e(t)
                }

                override fun onResponse(
                    call: Call<List<Batch>>,
                    response: Response<List<Batch>>
                ) {
                    // Failures and non-2xx responses leave batchList unchanged, and failures are
                    // only logged.
                    if (response.isSuccessful) {
                        batchList.value = response.body()
                    }
                }
            })
    }

}
