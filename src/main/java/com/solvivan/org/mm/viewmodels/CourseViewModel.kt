/*
 * Fetches the full course list with the stored bearer token and publishes it in courseList. Each
 * call to getAllCourse starts one asynchronous Retrofit request. The token is read once, when the
 * view model is constructed.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.Course

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class CourseViewModel(application: Application) : AndroidViewModel(application) {

    private val network = RequestBuilder.createService(Api::class.java)

    val preferences: SharedPreferences = application.getSharedPreferences("PREFS", Context.MODE_PRIVATE)

    var token = "bearer ${preferences.getString("token", "")}"


    val courseList = MutableLiveData<List<Course>>()

    fun getAllCourse(){
        network.getAllCourses(token)
            .enqueue(object : Callback<List<Course>> {

                override fun onFailure(call: Call<List<Course>>, t: Throwable) {
                    Timber.e(t)
                }

                override fun onResponse(call: Call<List<Course>>, response: Response<List<Course>>) {
                    // Only a 2xx response replaces courseList. On Android, Retrofit runs this
                    // callback on the main thread, which is why value can be assigned directly
                    // instead of using postValue.
                    if (response.isSuccessful) {
                        courseList.value = response.body()
                    }
                }
            })
    }



}
