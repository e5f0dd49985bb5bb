/*
 * Backs the event calendar screens: listing events, showing one event's detail, listing
 * favourites, and sending reactions and favourite changes. The token, user ID and role are read
 * once from "PREFS" at construction and sent with each request. Each method starts one
 * asynchronous Retrofit call and, on a 2xx response, writes the body into its own MutableLiveData.
 * Failures are logged with Timber and keep the previous value. The methods do not depend on each
 * other, but their results arrive in whatever order the server answers.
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
import com.solvivan.org.mm.vos.AllEventCalendarList
import com.solvivan.org.mm.vos.EventCalendar
import com.solvivan.org.mm.vos.EventCalendarDetail
import com.solvivan.org.mm.vos.EventCalendarFavorite

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class EventCalendarViewModel(application: Application) : AndroidViewModel(application) {

    private val network = RequestBuilder.createService(Api::class.java)

    val preferences: SharedPreferences = application.getSharedPreferences("PREFS", Context.MODE_PRIVATE)

    var token = "bearer ${preferences.getString("token", "")}"

    /**
     * The ID is kept as text. getAllEventByCreatedDate needs it to parse as an Int, while the
     * other requests send it as it is.
     */
    var userID: String = preferences.getString("userID", "")

    var userRole: String = preferences.getString("userRole", "")

    val eventCalendar = MutableLiveData<List<EventCalendar>>()

    val eventCalendarDetail = MutableLiveData<EventCalendarDetail>()

    val eventCalendarFavorite = MutableLiveData<List<EventCalendar>>()

    val eventAllList = MutableLiveData<List<AllEventCalendarList>>()

    val updateEventReact = MutableLiveData<EventCalendarFavorite>()

    val updateEventFavorite = MutableLiveData<EventCalendarFavorite>()

    fun getAllEventByCreatedDate() {
        // toInt throws NumberFormatException when the stored user ID is not numeric, and no
        // request is sent in that case.
        network.getAllEventCalendar(token, userID!!.toInt(), userRole)
            .enqueue(object : Callback<List<AllEventCalendarList>> {
                override fun onFailure(call: Call<List<AllEventCalendarList>>, t: Throwable) {
                    Timber.e(t)
                }

                override fun onResponse(
                    call: Call<List<AllEventCalendarList>>,
                    response: Response<List<AllEventCalendarList>>
                ) {
                    if (response.isSuccessful) {
                        eventAllList.value = response.body()
                    }
                }

            })
    }

    fun getEventCalendar_2() {
        Log.d("EventCalendar", "UserID :" + userID)
        network.getEventCalendar(token, userID, userRole, 1, 200)
            .enqueue(object : Callback<List<EventCalendar>> {

                override fun onFailure(call: Call<List<EventCalendar>>, t: Throwable) {
                    Timber.e(t)
                }

                override fun onResponse(
                    call: Call<List<EventCalendar>>,
                    response: Response<List<EventCalendar>>
                ) {
                    if (response.isSuccessful) {
                        eventCalendar.value = response.body()
                    }
                }
            })
    }

    fun getEventCalendarDetail(eventID: Int) {

        network.getEventCalendarDetail(token, eventID, userID).enqueue(object : Callback<EventCalendarDetail> {
            override fun onFailure(call: Call<EventCalendarDetail>, t: Throwable) {
                Timber.e(t)
            }

            override fun onResponse(
                call: Call<EventCalendarDetail>,
                response: Response<EventCalendarDetail>
            ) {
                if (response.isSuccessful) {
                    eventCalendarDetail.value = response.body()
                }
            }

        })
    }

    fun getEventCalendarFavorite_2(){
        // The result goes into eventCalendarFavorite, separate from eventCalendar, so loading
        // favourites does not replace the main event list that other observers show.
        network.getEventCalendarFavorite(token, userID, userRole).enqueue(object : Callback<List<EventCalendar>> {

            override fun onFailure(call: Call<List<EventCalendar>>, t: Throwable) {
                Timber.e(t)
            }

            override fun onResponse(
                call: Call<List<EventCalendar>>,
                response: Response<List<EventCalendar>>
            ) {
                if (response.isSuccessful) {
                    eventCalendarFavorite.value = response.body()
                    Log.d("userID",userID.toString())
                }
            }
        })
    }

    fun updateEventCalendarReact(eventID:Int,action:String){
        // The server's reply is published in updateEventReact. No event list is reloaded here, so
        // observers have to refresh lists themselves if they need the change shown.
        network.updateEventCalendarReact(token,userID,eventID,action).enqueue(object :Callback<EventCalendarFavorite>{
            override fun onFailure(call: Call<EventCalendarFavorite>, t: Throwable) {
                Timber.e(t)
            }

            override fun onResponse(
                call: Call<EventCalendarFavorite>,
                response: Response<EventCalendarFavorite>
            ) {
                if(response.isSuccessful){
                    updateEventReact.value = response.body()
                }
            }

        })
    }

    fun updateEventCalendarFavorite(favID:Int, fav: String){
        // Like the react call, this does not reload eventCalendarFavorite. A caller that needs the
        // updated favourites list must call getEventCalendarFavorite_2 afterwards.
        network.updateEventCalendarFavorite(token,userID,favID,fav)
            .enqueue(object :
                Callback<EventCalendarFavorite>{

                override fun onFailure(call: Call<EventCalendarFavorite>, t: Throwable) {
                    Timber.e(t)
                }

                override fun onResponse(
                    call: Call<EventCalendarFavorite>,
                    response: Response<EventCalendarFavorite>
                ) {
                    if(response.isSuccessful){
                        updateEventFavorite.value = response.body()
                    }
                }
            })
    }
}
