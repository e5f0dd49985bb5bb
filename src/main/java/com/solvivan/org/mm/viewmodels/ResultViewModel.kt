/*
 * Exposes course, batch and result lists from CourseRepository and ResultRepository as LiveData
 * and forwards user selections to repository refresh methods. The LiveData references are taken
 * once in init and returned unchanged by the getters. The refresh and load methods return nothing,
 * so observing the getters' LiveData is the only way this class passes results to the UI.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.solvivan.org.mm.repository.CourseRepository
import com.solvivan.org.mm.repository.ResultRepository
import com.solvivan.org.mm.vos.Batch
import com.solvivan.org.mm.vos.Course
import com.solvivan.org.mm.vos.ResultAdmin

// This view model is used for holding course, batch and result data
class ResultViewModel(application: Application) : AndroidViewModel(application) {
    private val resultRepo = ResultRepository(application)
    private val courseRepo = CourseRepository(application)


    private val courseList:LiveData<List<Course>>
    private val resultListForSA: LiveData<List<ResultAdmin>>
    private val batchList: LiveData<List<Batch>>
    private val resultlistForAss:LiveData<List<ResultAdmin>>


    /**
     * Each new instance starts a course-list refresh during construction, before any observer is
     * attached.
     */
    init {
        //Refreshing the course list through the course repository
        courseRepo.refreshCourseList()
        courseList = courseRepo.getCourseList()
        resultListForSA = resultRepo.resultListForSA
        //loading Batch list using course repository
        batchList = courseRepo.getBatchList()

        resultlistForAss = resultRepo.resultListForAss

    }

    fun getCourseList():LiveData<List<Course>>{
        return courseList
    }

    fun getResultListForSA(): LiveData<List<ResultAdmin>> {
        return resultListForSA
    }

    fun getBatchList():LiveData<List<Batch>>{
        return batchList
    }

    fun getResultlistForAss():LiveData<List<ResultAdmin>>{
        return resultlistForAss
    }

    /**
     * Both IDs go straight to the repository; the resulting list is read through
     * getResultListForSA, not returned here.
     */
    fun loadItemSelected(courseID:Int, batchID:Int){
        resultRepo.refreshResultListForSA(courseID, batchID)
    }

    fun refreshBatchList(courseId: Int){
        courseRepo.refreshBatchList(courseId)
    }

    /**
     * month is a string and year an int, forwarded as given; the list is read through
     * getResultlistForAss.
     */
    fun loadResultForAssessor(month:String, year:Int){
        resultRepo.refreshResultListForAssessor(month, year)
    }
}
