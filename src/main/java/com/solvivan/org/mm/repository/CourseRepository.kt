/*
 * Exposes two lists as read-only LiveData and fills them with asynchronous Retrofit calls that use
 * the network and token from BaseRepository. Callers observe getCourseList or getBatchList, then
 * start a load with the matching refresh method.
 */
package com.solvivan.org.mm.repository

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.vos.Batch
import com.solvivan.org.mm.vos.Course

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * Holds the course list and the batches of one course. Failures are only logged, so observers keep
 * the last value.
 */
class CourseRepository(app: Application) : BaseRepository(app) {
    private val courseList = MutableLiveData<List<Course>>()
    private val batchList = MutableLiveData<List<Batch>>()

    fun getCourseList(): LiveData<List<Course>> = courseList

    fun getBatchList(): LiveData<List<Batch>> = batchList

    /**
     * Each call queues a new request. On Android, Retrofit runs the callback on the main thread,
     * so value can be set directly rather than through postValue.
     */
    fun refreshCourseList() {
        network.getAllCourses(token).enqueue(object : Callback<List<Course>> {
            override fun onFailure(call: Call<List<Course>>, t: Throwable) {
                Timber.e(t)
            }

            override fun onResponse(call: Call<List<Course>>, response: Response<List<Course>>) {
                // A non-2xx response is dropped without a log, and a successful response with no
                // body sets the list to null.
                if (response.isSuccessful) {
                    courseList.value = response.body()
                }
            }
        })
    }

    /**
     * One batchList serves every courseId, so it holds whichever reply arrived last.
     */
    fun refreshBatchList(courseId: Int) {
        network.getBatchesByCourseID(token, courseId).enqueue(object : Callback<List<Batch>> {
            override fun onFailure(call: Call<List<Batch>>, t: Throwable) {
                Timber.e(t)
            }

            override fun onResponse(call: Call<List<Batch>>, response: Response<List<Batch>>) {
                if (response.isSuccessful) {
                    batchList.value = response.body()
                }
            }
        })
    }
}
