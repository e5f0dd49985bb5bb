/*
 * Loads announcements for the stored user and sets an announcement's favorite flag, publishing
 * each result in its own LiveData. The token and user id are read from "PREFS" once, in init. Both
 * requests send the id parsed to Int, so it must hold only digits or the call throws before it is
 * sent.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.AnnResponse
import com.solvivan.org.mm.vos.AnnouncementX

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class AnnouncementsViewModel(application: Application) : AndroidViewModel(application) {
  var token: String
  var userID: String
  var annFavResponse: MutableLiveData<AnnResponse>

  val preferences = application.getSharedPreferences("PREFS", 0)

  /**
   * This block runs after preferences is set, because Kotlin initializes properties and init
   * blocks in declaration order. If it were moved above that declaration, preferences would still
   * be null here.
   */
  init {
    annFavResponse = MutableLiveData()
    token = "bearer " + preferences.getString("token", "")
    userID = "" + preferences.getString("userID", "")
  }

  private val network: Api = RequestBuilder.createService(Api::class.java)
  val announcements = MutableLiveData<List<AnnouncementX>>()

  fun loadAnnouncements() {
    // The request always asks for the first 100 rows, starting at offset 0.
    network.getAnnouncements(token, Integer.parseInt(userID), 0, 100)
      .enqueue(object : Callback<List<AnnouncementX>> {
        override fun onFailure(call: Call<List<AnnouncementX>>, t: Throwable) {
          Timber.e(t)
        }

        override fun onResponse(
          call: Call<List<AnnouncementX>>,
          response: Response<List<AnnouncementX>>
        ) {
          if (response.isSuccessful) {
            announcements.value = response.body()
            Log.d("Announcements","Data:"+announcements.value)
          }
        }

      })
  }

  fun updateAnnouncementFavorite(favID: String, fav: String) {
    network.updateAnnouncementFavorite(token, userID.toInt(), favID, fav)
      .enqueue(object : Callback<AnnResponse> {
        override fun onFailure(call: Call<AnnResponse>, t: Throwable) {
          Timber.e(t)
        }

        // The value is set even for unsuccessful replies, when the body is null, so observers of
        // annFavResponse must handle null.
        override fun onResponse(call: Call<AnnResponse>, response: Response<AnnResponse>) {
          annFavResponse.value = response.body()
        }
      })

  }
}
