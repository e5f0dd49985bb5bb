/*
 * Hands enquiry and course data from two repositories to the UI, mostly by forwarding calls and
 * LiveData from them. The course list refresh starts as soon as the view model is built.
 * loadItemSelected depends on that list having arrived, because it turns a list position into a
 * course ID before asking for lead counts.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.repository.CourseRepository
import com.solvivan.org.mm.repository.EnquiryRepository
import com.solvivan.org.mm.vos.Course
import com.solvivan.org.mm.vos.EnquiryLog
import com.solvivan.org.mm.vos.ErrorMessenger
import com.solvivan.org.mm.vos.Lead
import com.solvivan.org.mm.vos.RelatedToList

class EnquiryViewModel(application: Application) : AndroidViewModel(application) {

    private val enquiryRepo = EnquiryRepository(application)

    private val courseRepo = CourseRepository(application)

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so the refresh is
     * requested before courseList reads the repository's LiveData.
     */
    init {
        courseRepo.refreshCourseList()
    }

    val courseList: LiveData<List<Course>> = courseRepo.getCourseList()

    val enquiriesLog: LiveData<List<EnquiryLog>> = enquiryRepo.enquiryLogs

    val enquiriesError: MutableLiveData<ErrorMessenger> = enquiryRepo.enquiryError

    val lead: LiveData<Lead> = enquiryRepo.lead

    val relatedToList: MutableLiveData<List<RelatedToList>> = enquiryRepo.relatedToList

    fun loadItemSelected(position:Int ,year: String, month: String = "Jan"){
        // If the list has not loaded yet, or the chosen course has no ID, nothing is requested. A
        // position outside the loaded list throws IndexOutOfBoundsException.
        courseList.value?.get(position)?.ID?.let { enquiryRepo.refreshLead(it,year,month) }
    }

    fun postEnquiryLogged(model:EnquiryLog){
        enquiryRepo.postEnquiryLogged(model)
    }

    fun getEnquiryRelatedTo(){
        enquiryRepo.getRelatedToList_2()
    }

    fun getEnquiryLogged(id: Int, action: String){
        enquiryRepo.refreshEnquiryLogs(id,action)
    }

    fun getLeadCount(id:Int, year: String, month: String){
        enquiryRepo.refreshLead(id,year,month)
    }
}
