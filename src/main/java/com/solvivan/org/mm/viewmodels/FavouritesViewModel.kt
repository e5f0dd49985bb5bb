/*
 * Collects the current user's favourite events, news and announcements, each from its own request,
 * into three separate LiveData streams. The three fetch methods share the token, user ID and role
 * read from "PREFS" at construction. They run independently and asynchronously, and each replaces
 * its stream's value only on a 2xx response. The private MutableLiveData fields are written by the
 * callbacks and exposed through getters.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.AnnouncementX
import com.solvivan.org.mm.vos.EventCalendar
import com.solvivan.org.mm.vos.New

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class FavouritesViewModel(application: Application) : AndroidViewModel(application) {

    private val network = RequestBuilder.createService(Api::class.java)
    val preferences: SharedPreferences = application.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
    var token = "bearer ${preferences.getString("token", "")}"
    /**
     * Concatenating gives a non-null String type, which is what the Api calls below take.
     */
    var userId = "" + preferences.getString("userID", "")
    var userRole: String = preferences.getString("userRole", "")

    private val _favoriteEvents = MutableLiveData<List<EventCalendar>>()
    private val _favoriteNews = MutableLiveData<List<New>>()
    private val _favoriteAnnouncements = MutableLiveData<List<AnnouncementX>>()

    /**
     * Unlike the other two getters, this one exposes the MutableLiveData type, so code outside the
     * view model can also set the favourite events.
     */
    val favoriteEvents:MutableLiveData<List<EventCalendar>>
        get() = _favoriteEvents

    val favoriteNews:LiveData<List<New>>
        get() = _favoriteNews

    val favoriteAnouncements:LiveData<List<AnnouncementX>>
        get() = _favoriteAnnouncements

    fun getEventCalendarFavorite() {
        network.getEventCalendarFavorite(token,userId, userRole).enqueue(object :
            Callback<List<EventCalendar>> {

            override fun onFailure(call: Call<List<EventCalendar>>, t: Throwable) {
                Timber.e(t)
            }

            override fun onResponse(
                call: Call<List<EventCalendar>>,
                response: Response<List<EventCalendar>>
            ) {
                if (response.isSuccessful) {
                    // On Android, Retrofit runs this callback on the main thread, so assigning
                    // value directly is allowed.
                    _favoriteEvents.value = response.body()
                }
            }
        })
    }

    fun getFavouriteNews(){
        // This sends the fixed arguments 0 and 100, the same pair that getAnnouncementFavourite
        // uses.
        network.getFavouriteNews(token, userId,0,100).enqueue(object :Callback<List<New>>{
            override fun onFailure(call: Call<List<New>>, t: Throwable) {
                Timber.e(t)
            }

            override fun onResponse(call: Call<List<New>>, response: Response<List<New>>) {
                if(response.isSuccessful){
                    _favoriteNews.value = response.body()
                }
            }

        })
    }

    fun getAnnouncementFavourite(){
        network.getAnnouncementFavourite(token,userId,0,100).enqueue(object :Callback<List<AnnouncementX>>{
            override fun onFailure(call: Call<List<AnnouncementX>>, t: Throwable) {
                Timber.e(t)
            }

            override fun onResponse(
                call: Call<List<AnnouncementX>>,
                response: Response<List<AnnouncementX>>
            ) {
                if(response.isSuccessful){
                    // A failed or non-2xx response leaves the earlier announcements in place, so
                    // observers keep showing the last successful result.
                    _favoriteAnnouncements.value = response.body()
                }
            }

        })
    }

}
