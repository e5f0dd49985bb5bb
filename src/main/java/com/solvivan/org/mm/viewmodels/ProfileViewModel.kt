/*
 * Fetches and edits the signed-in user's profile and registers or removes a device token through
 * Retrofit calls on the Api service. Credentials are read once from "PREFS" at construction, and
 * each call sends the "bearer "-prefixed token. Each call writes its result into its own
 * MutableLiveData, which the UI observes.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.EditProfile
import com.solvivan.org.mm.vos.Profile
import com.solvivan.org.mm.vos.TokenResponse
import com.solvivan.org.mm.vos.UpdateProfile

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class ProfileViewModel(application: Application) : AndroidViewModel(application) {
    private val network: Api = RequestBuilder.createService(Api::class.java)
    var profileData: MutableLiveData<Profile> = MutableLiveData()
    val editProfile:MutableLiveData<EditProfile> = MutableLiveData()
    val updateProfile: MutableLiveData<UpdateProfile> = MutableLiveData()
    val loginTokenResponse:MutableLiveData<TokenResponse> = MutableLiveData()
    val logoutTokenResponse:MutableLiveData<TokenResponse> = MutableLiveData()
    /**
     * Mode 0 is Context.MODE_PRIVATE; the "token" and "userID" keys read below must be written
     * before this view model is created.
     */
    val preferences: SharedPreferences = application.getSharedPreferences("PREFS", 0)
    var token: String
    var userID: Int


    /**
     * Values are read only here, so later preference changes are not seen by this instance. A
     * missing token yields just "bearer "; a missing or non-numeric userID makes parseInt throw
     * NumberFormatException, failing construction.
     */
    init {
        token = "bearer " + preferences.getString("token", "")
        userID = Integer.parseInt(preferences.getString("userID","")!!)
    }


    fun getProfile() {
        // The call runs asynchronously; on failure the error is only logged and profileData keeps
        // its previous value. Setting value relies on the callback running on the main thread, as
        // LiveData.setValue requires.
        network.getProfile(token, userID).enqueue(object : Callback<Profile> {
            override fun onFailure(call: Call<Profile>, t: Throwable) {
                Timber.e(t)
            }

            override fun onResponse(call: Call<Profile>, response: Response<Profile>) {
                if (response.isSuccessful)
                    profileData.value = response.body()
            }
        })
    }

    fun getEditProfile(){
        network.getEditProfile(token, userID).enqueue(object : Callback<EditProfile> {
            override fun onFailure(call: Call<EditProfile>, t: Throwable) {
                Timber.e(t)
            }

            override fun onResponse(call: Call<EditProfile>, response: Response<EditProfile>) {
                if (response.isSuccessful)
                    editProfile.value = response.body()
            }
        })
    }

    /**
     * Sends only the token and the edited object, no userID; the reply lands in updateProfile, not
     * in the editProfile field this parameter shadows.
     */
    fun updateEditProfile(editProfile: EditProfile){

        network.updateEditProfile(token, editProfile).enqueue(object : Callback<UpdateProfile> {
            override fun onFailure(call: Call<UpdateProfile>, t: Throwable) {
                Timber.e(t)
            }

            override fun onResponse(call: Call<UpdateProfile>, response: Response<UpdateProfile>) {
                if (response.isSuccessful)
                    updateProfile.value = response.body()
            }
        })
    }

    fun saveDeviceTokenWhenLogin(deviceToken: String){
        network.updateDeviceToken(token, userID, deviceToken).enqueue(object :Callback<TokenResponse>{
            override fun onFailure(call: Call<TokenResponse>, t: Throwable) {
                Timber.e(t)
            }

            override fun onResponse(call: Call<TokenResponse>, response: Response<TokenResponse>) {
                // Without an isSuccessful check, an error status still posts here with a null
                // body, so observers of loginTokenResponse must accept null.
                loginTokenResponse.value = response.body()
            }
        })
    }

    fun removeDeviceTokenWhenLogout(deviceToken: String){
        network.removeDeviceToken(token, userID, deviceToken).enqueue(object :Callback<TokenResponse>{
            override fun onFailure(call: Call<TokenResponse>, t: Throwable) {
                Timber.e(t)
            }

            override fun onResponse(call: Call<TokenResponse>, response: Response<TokenResponse>) {
                // As with login, a non-2xx reply publishes a null body into logoutTokenResponse.
                logoutTokenResponse.value = response.body()
            }
        })
    }



}
