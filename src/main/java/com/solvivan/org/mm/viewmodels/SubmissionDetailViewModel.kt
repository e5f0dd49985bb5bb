/*
 * Runs three authenticated requests for a submission detail screen and publishes each result in
 * its own LiveData for the UI to observe. The constructor reads the stored token once and prefixes
 * it with "bearer ". Every method then sends that same token with its arguments through one shared
 * Api client. The requests run asynchronously with enqueue. On Android, Retrofit delivers the
 * callbacks on the main thread, which is why assigning `.value` directly is allowed. Failures are
 * only logged, so observers see no change when a request fails.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.ApproveSubmission
import com.solvivan.org.mm.vos.SubmissionDetail
import com.solvivan.org.mm.vos.SubmittedStudentDetail

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class SubmissionDetailViewModel(application: Application) : AndroidViewModel(application) {

    private val network: Api = RequestBuilder.createService(Api::class.java)
    val submissionDetail = MutableLiveData<SubmissionDetail>()
    val submittedStuDetail = MutableLiveData<SubmittedStudentDetail>()
    var approveSubResponse = MutableLiveData<ApproveSubmission>()

    val preferences: SharedPreferences
    var token: String = ""

    init {
        this.preferences = application.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        // The token is captured once, when the ViewModel is created. A token saved to preferences
        // afterwards is not used until a new instance is built.
        this.token = "bearer " + this.preferences.getString("token", "")
    }

    /**
     * Loads the submission overview for a batch, term detail and submission type. The parsed body
     * goes into submissionDetail.
     */
    fun getSubDetailList(batchID: Int, termDetailID: Int, submissionType: Int) {
        network.getSubmissionDetailForSuperAdmin(
            token,
            batchID,
            termDetailID,
            submissionType
        )
            .enqueue(object : Callback<SubmissionDetail> {
                override fun onFailure(call: Call<SubmissionDetail>, t: Throwable) {
                    Timber.e(t)
                }

                override fun onResponse(
                    call: Call<SubmissionDetail>,
                    response: Response<SubmissionDetail>
                ) {
                    // A non-2xx status leaves the previous value in place and does not notify
                    // observers. A successful response with no body still sets the value to null.
                    if (response.isSuccessful) {
                        submissionDetail.value = response.body()
                    }
                }
            })
    }

    /**
     * Works like getSubDetailList but adds studentID to narrow the result to one student. The
     * result is published to submittedStuDetail.
     */
    fun GetSubmissionForSuperAdminStudentDetail(
        batchID: Int,
        termDetailID: Int,
        submissionType: Int,
        studentID: Int
    ) {
        network.GetSubmissionForSuperAdminStudentDetail(
            token,
            batchID,
            termDetailID,
            submissionType,
            studentID
        )
            .enqueue(object : Callback<SubmittedStudentDetail> {
                override fun onFailure(call: Call<SubmittedStudentDetail>, t: Throwable) {
                    Timber.e(t)
                }

                override fun onResponse(
                    call: Call<SubmittedStudentDetail>,
                    response: Response<SubmittedStudentDetail>
                ) {
                    if (response.isSuccessful) {
                        submittedStuDetail.value = response.body()
                    }
                }
            })
    }

    /**
     * Sends the approval for the given batch, term detail and submission type. The server's reply
     * is exposed through approveSubResponse.
     */
    fun ApproveSubmission(
        batchID: Int,
        termDetailID: Int,
        submissionType: Int
    ) {
        network.ApproveSubmission(
            token,
            batchID,
            termDetailID,
            submissionType
        )
            .enqueue(object : Callback<ApproveSubmission> {
                override fun onFailure(call: Call<ApproveSubmission>, t: Throwable) {
                    Timber.e(t)
                }

                override fun onResponse(
                    call: Call<ApproveSubmission>,
                    response: Response<ApproveSubmission>
                ) {
                    // There is no isSuccessful check here. An error status yields a null body, and
                    // observers receive that null, so they must handle it.
                    approveSubResponse.value = response.body()
                }
            })
    }


}
