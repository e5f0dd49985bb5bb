/*
 * Runs account-setting requests: password change, phone change, and the two-factor steps of
 * requesting a code, verifying it, checking whether it is on, and turning it off. The token and
 * numeric user ID are read once from "PREFS" in init and shared by every request. Each method
 * enqueues one asynchronous Retrofit call and writes the decoded body into its own LiveData, so
 * observers of one operation never see another's result. Network failures are only logged and
 * leave the LiveData unchanged.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.APIResponse
import com.solvivan.org.mm.vos.PasswordChange
import com.solvivan.org.mm.vos.PhoneResponse
import com.solvivan.org.mm.vos.TwoFactorAuthResponse
import com.solvivan.org.mm.vos.TwoFactorTurnOnOffResponse
import com.solvivan.org.mm.vos.TwoFactorVerifyResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class SettingViewModel(application: Application): AndroidViewModel(application)  {
    private val network = RequestBuilder.createService(Api::class.java)
    var passwordResponse = MutableLiveData<APIResponse>()
    var phoneResponse = MutableLiveData<PhoneResponse>()
    val twoFactorResponse = MutableLiveData<TwoFactorAuthResponse>()
    val twoFactorVerifyResponse = MutableLiveData<TwoFactorVerifyResponse>()
    val turnOffResponse = MutableLiveData<TwoFactorTurnOnOffResponse>()
    val isOnOffResponse = MutableLiveData<TwoFactorTurnOnOffResponse>()
    var token: String
    var userId: Int
    /**
     * This must stay above the init block, because initializers and init blocks run in textual
     * order; if it were below, init would read an uninitialised property.
     */
    val preferences: SharedPreferences = application.getSharedPreferences("PREFS", Context.MODE_PRIVATE)


    init {
        token = "bearer " + preferences.getString("token","")
        // The stored ID must be a decimal integer string; an empty or missing value makes toInt
        // throw NumberFormatException, and the ViewModel then fails to construct.
        userId = preferences.getString("userID", "")!!.toInt()
    }

    fun postPasswordChange(passwordInfo: PasswordChange) {
        network.postPasswordChange(token, passwordInfo)
            .enqueue(object : Callback<APIResponse> {
                override fun onFailure(call: Call<APIResponse>, t: Throwable) {
                    Timber.e(t)
                }

                override fun onResponse(call: Call<APIResponse>, response: Response<APIResponse>) {
                    // There is no isSuccessful check, so a non-2xx reply sets the value to null
                    // rather than leaving it untouched; observers must handle null.
                    passwordResponse.value = response.body()
                }
            })
    }

    fun postPhoneChange(phoneNubmer: String) {
        // Unlike the password change, this request carries the numeric user ID from preferences
        // alongside the new number.
        network.postPhoneChange(token, userId, phoneNubmer)
            .enqueue(object : Callback<PhoneResponse> {
                override fun onFailure(call: Call<PhoneResponse>, t: Throwable) {
                    Timber.e(t)
                }

                override fun onResponse(call: Call<PhoneResponse>, response: Response<PhoneResponse>) {
                    // As with passwordResponse, an unsuccessful reply posts a null body.
                    phoneResponse.value = response.body()
                }
            })
    }

    fun getTwoFactorResponse(email: String) {
        network.getTwoFactorAuthResponse(token, email)
            .enqueue(object : Callback<TwoFactorAuthResponse> {
                override fun onFailure(call: Call<TwoFactorAuthResponse>, t: Throwable) {
                    Timber.e(t)
                }

                override fun onResponse(call: Call<TwoFactorAuthResponse>, response: Response<TwoFactorAuthResponse>) {
                    // Only successful replies are published; an error status is dropped, so the
                    // observer keeps its previous value.
                    if (response.isSuccessful) {
                        twoFactorResponse.value = response.body()
                    }
                }
            })
    }

    fun getTwoFactorVerifyResponse(aspNetUserId: String, verifyCode: String) {
        // The user identifier here comes from the caller as a string rather than from the numeric
        // userId read in init.
        network.postTwoFactorVerify(token, aspNetUserId, verifyCode)
            .enqueue(object : Callback<TwoFactorVerifyResponse> {
                override fun onFailure(call: Call<TwoFactorVerifyResponse>, t: Throwable) {
                    Timber.e(t)
                }

                override fun onResponse(call: Call<TwoFactorVerifyResponse>, response: Response<TwoFactorVerifyResponse>) {
                    if (response.isSuccessful) {
                        twoFactorVerifyResponse.value = response.body()
                    }
                }
            })
    }

    fun turnOffTwoFactor() {
        network.postTwoFactorTurnedOff(token, userId)
            .enqueue(object : Callback<TwoFactorTurnOnOffResponse> {
                override fun onFailure(call: Call<TwoFactorTurnOnOffResponse>, t: Throwable) {
                    Timber.e(t)
                }

                override fun onResponse(call: Call<TwoFactorTurnOnOffResponse>, response: Response<TwoFactorTurnOnOffResponse>) {
                    if (response.isSuccessful) {
                        turnOffResponse.value = response.body()
                    }
                }
            })
    }

    fun getisOnOffTwoFactor() {
        // This has its own LiveData even though turnOffTwoFactor returns the same type, so a
        // status check and a turn-off result can be observed separately.
        network.checkTwoFactorOnOff(token, userId)
            .enqueue(object : Callback<TwoFactorTurnOnOffResponse> {
                override fun onFailure(call: Call<TwoFactorTurnOnOffResponse>, t: Throwable) {
                    Timber.e(t)
                }

                override fun onResponse(call: Call<TwoFactorTurnOnOffResponse>, response: Response<TwoFactorTurnOnOffResponse>) {
                    if (response.isSuccessful) {
                        isOnOffResponse.value = response.body()
                    }
                }
            })
    }
}
