/*
 * Loads payment data for a single student or, with optional filters, for an admin view, and
 * publishes it through paymentStudentData and paymentAdminData. Construction reads the token, the
 * numeric user ID, the role and a batch ID from shared preferences. Where the batch ID comes from
 * depends on the role. The user ID conversion fails during construction when no numeric ID is
 * stored.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.PaymentAdminData
import com.solvivan.org.mm.vos.PaymentStudentData

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class PaymentViewModel (application: Application) : AndroidViewModel(application) {
    private val network: Api =
        RequestBuilder.createService(Api::class.java)

    var paymentStudentData = MutableLiveData< PaymentStudentData>()
    var paymentAdminData = MutableLiveData<PaymentAdminData>()

    val preferences: SharedPreferences = application.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
    var token: String = "bearer " + preferences.getString("token", "")
    var userId = preferences.getString("userID","")!!.toInt()
    var role = preferences.getString("userRole", "") ?: ""
    /**
     * Students and Alumni keep batchID as a String, which is parsed; Parents keep it as an Int;
     * any other role gets 0. For example, role "Parents" with a stored 12 gives 12.
     */
    var batchId = if (role == "Students" || role == "Alumni") preferences.getString("batchID", "")!!.toInt() else if (role == "Parents") preferences.getInt("batchID", 0) else 0


    /**
     * The batchId and userId parameters shadow the properties of the same names, so the caller
     * decides which IDs are sent.
     */
    fun getPaymentForStudent(batchId: Int,userId: Int) {
        network.getStudentPayment(token,batchId,userId).enqueue(object: Callback< PaymentStudentData> {
            override fun onFailure(call: Call<PaymentStudentData>, t: Throwable) {
                Timber.e(t)
            }
            override fun onResponse(call: Call<PaymentStudentData>, response: Response<PaymentStudentData>) {
                if (response.isSuccessful) paymentStudentData.value = response.body()
            }
        })
    }

    fun getPaymentForAdmin(courseID: Int?, batchID: Int?, userID:Int?, year:String?, month: String?,type : String, currentIndex:Int?, maxRows:Int?) {
        network.getAdminPayment(token,courseID,batchID, userID,year,month,type,currentIndex,maxRows).enqueue(object: Callback< List<PaymentAdminData>> {
            override fun onFailure(call: Call<List<PaymentAdminData>>, t: Throwable) {
                Timber.e(t)
            }
            override fun onResponse(call: Call<List<PaymentAdminData>>, response: Response<List<PaymentAdminData>>) {
                // Only the first element of the returned list is kept; a null body or an empty
                // list leaves paymentAdminData unchanged.
                response.body()?.firstOrNull()?.let { paymentAdminData.value = it }
                // Logs the current value, which is the previous one when nothing was published
                // above.
                Log.d("PaymentInformation",paymentAdminData.value.toString())
            }
        })
    }


}
