/*
 * Fetches one page of news for the stored user and exposes it through LiveData. The token and user
 * id come from the "PREFS" file once, at construction. getAllNews sends them with the paging
 * values and, on a successful reply, replaces allNewsList; failures are only logged.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.New

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class AllNewsViewModel(application: Application) : AndroidViewModel(application) {
  private val network: Api = RequestBuilder.createService(Api::class.java)
  val allNewsList = MutableLiveData<List<New>>()
  val preferences = application.getSharedPreferences("PREFS", 0)
  var token = "bearer " + preferences.getString("token", "")  //get Token from preferences
  var userId = "" + preferences.getString("userID", "")  // get id from preferences
  /**
   * The paging offset and page size are sent as they are, so change them before calling
   * getAllNews.
   */
  var currentIndex = 0
  var maxRows = 100

  fun getAllNews() {
    network.getAllNews(token, userId, currentIndex, maxRows)
      .enqueue(object : Callback<List<New>> {
        override fun onFailure(call: Call<List<New>>, t: Throwable) {
          Timber.e(t)
        }

        override fun onResponse(call: Call<List<New>>, response: Response<List<New>>) {
          if (response.isSuccessful)
            allNewsList.value = response.body()
        }
      })
  }
}
