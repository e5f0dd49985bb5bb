/*
 * Runs four asynchronous Retrofit calls for login and password recovery, and puts each successful
 * response body into its own LiveData for observers. Each method only enqueues its call, so
 * results arrive later in the callbacks, which Retrofit on Android runs on the main thread; that
 * is why they can assign value directly. Failures are logged with Timber, and only login also
 * shows toasts. Nothing here enforces an order between the calls.
 */
package com.solvivan.org.mm.viewmodels

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.utils.showToast
import com.solvivan.org.mm.vos.ResetPassword
import com.solvivan.org.mm.vos.ResetPwResponse
import com.solvivan.org.mm.vos.TwoFactorAuthResponse
import com.solvivan.org.mm.vos.TwoFactorVerifyResponse
import com.solvivan.org.mm.vos.UserInfo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class UserInfoViewModel: ViewModel() {
    /**
     * Built once per view model and shared by all four methods.
     */
    private val network = RequestBuilder.createService(Api::class.java)
    /**
     * Set only on a 2xx response; a 2xx with an empty body sets it to null.
     */
    val userInfo = MutableLiveData<UserInfo>()
    val forgotPwResponse = MutableLiveData<TwoFactorAuthResponse>()
    val pwConfirmResponse = MutableLiveData<TwoFactorVerifyResponse>()
    val resetPwResponse = MutableLiveData<ResetPwResponse>()

    /**
     * The context is used only by the callbacks to show toasts, so it is held until the call
     * finishes.
     */
    fun getUserInfo(userName: String, password: String, context: Context) {
        // The literal "password" is passed as the first argument, before the credentials.
        network.updateUserInfo("password", userName, password).enqueue(object: Callback<UserInfo> {
            override fun onFailure(call: Call<UserInfo>, t: Throwable) {
                Timber.e(t)
                showToast(context, "Fail to connect to server!")
            }
            override fun onResponse(call: Call<UserInfo>, response: Response<UserInfo>) {
                // isSuccessful means a 2xx code; any other code, such as 401 or 500, shows the
                // same credentials message.
                if (response.isSuccessful) {
                    userInfo.value = response.body()
                } else {
                    showToast(context, "User name or password is wrong!")
                }
            }
        })
    }

    /**
     * A non-2xx reply is dropped silently, so forgotPwResponse keeps its old value and observers
     * are not notified.
     */
    fun forgotPassword(email: String) {
        network.forgotPassword(email).enqueue(object: Callback<TwoFactorAuthResponse> {
            override fun onFailure(call: Call<TwoFactorAuthResponse>, t: Throwable) {
                Timber.e(t)
            }
            override fun onResponse(call: Call<TwoFactorAuthResponse>, response: Response<TwoFactorAuthResponse>) {
                if (response.isSuccessful) {
                    forgotPwResponse.value = response.body()
                }
            }
        })
    }

    /**
     * As in forgotPassword, only a 2xx reply reaches pwConfirmResponse.
     */
    fun forgotPwConfirm(AspNetUserID: String, verifyCode: String) {
        network.forgotPwConfirm(AspNetUserID, verifyCode).enqueue(object: Callback<TwoFactorVerifyResponse> {
            override fun onFailure(call: Call<TwoFactorVerifyResponse>, t: Throwable) {
                Timber.e(t)
            }
            override fun onResponse(call: Call<TwoFactorVerifyResponse>, response: Response<TwoFactorVerifyResponse>) {
                if (response.isSuccessful) {
                    pwConfirmResponse.value = response.body()
                }
            }
        })
    }

    /**
     * As in forgotPassword, only a 2xx reply reaches resetPwResponse.
     */
    fun resetPassword(resetPw: ResetPassword) {
        network.resetPassword(resetPw).enqueue(object: Callback<ResetPwResponse> {
            override fun onFailure(call: Call<ResetPwResponse>, t: Throwable) {
                Timber.e(t)
            }
            override fun onResponse(call: Call<ResetPwResponse>, response: Response<ResetPwResponse>) {
                if (response.isSuccessful) {
                    resetPwResponse.value = response.body()
                }
            }
        })
    }
}
