/*
 * Loads the feedback list and posts new feedback through the shared Api service, and publishes
 * each response body to its own LiveData for observers. The token and full name are read from the
 * "PREFS" store once, when the view model is built, and every request reuses them. Failures are
 * only logged, so each LiveData keeps its last value.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.FeedbackList
import com.solvivan.org.mm.vos.FeedbackReturn

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class FeedbackViewModel(application: Application) : AndroidViewModel(application) {

    private val network: Api = RequestBuilder.createService(Api::class.java)
    val preferences: SharedPreferences = application.getSharedPreferences("PREFS", 0)
    /**
     * This is built once at construction, so a token saved later is not seen until a new instance
     * is created. If the key is missing, the value is "bearer " with nothing after it.
     */
    var token = "bearer " + preferences.getString("token", "")
    var fullname = "" + preferences.getString("fullname", "")
    var feedbackList = MutableLiveData<List<FeedbackList>>()
    var feedbackReturn = MutableLiveData<FeedbackReturn>()


    fun getFeedbackList_2() {
        network.getFeedbackList(token).enqueue(object : Callback<List<FeedbackList>> {
            override fun onFailure(call: Call<List<FeedbackList>>, t: Throwable) =
                Timber.e(t)

            override fun onResponse(
                call: Call<List<FeedbackList>>,
                response: Response<List<FeedbackList>>
            ) {
                // This is set without an isSuccessful check, and Retrofit's body() is null for a
                // non-2xx reply, so observers can receive null.
                feedbackList.value = response.body()
            }
        })
    }

    /**
     * The stored fullname is sent along with the given values, and the server's reply arrives
     * later in feedbackReturn rather than as a return value.
     */
    fun postFeedback(reasonID: Int, comment: String, react: Int) {
        network.postFeedback(
            token, reasonID, comment, react,
            fullname
        ).enqueue(object : Callback<FeedbackReturn> {
            override fun onFailure(call: Call<FeedbackReturn>, t: Throwable) =
                Timber.e(t)

            override fun onResponse(
                call: Call<FeedbackReturn>,
                response: Response<FeedbackReturn>
            ) {
                feedbackReturn.value = response.body()
            }
        })
    }
}
