/*
 * Fetches resource keywords, a resource list filtered by sorting and name, and the files in one
 * resource folder. Each method makes one asynchronous Retrofit call authenticated only by the
 * "bearer "-prefixed token read at construction. Each writes a successful body into its own
 * LiveData: keyword, MIUResource or resourceFile. The class enforces no order between these calls.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.ResourceFile
import com.solvivan.org.mm.vos.ResourceSuperAdmin

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class ResourceViewModel(application: Application) : AndroidViewModel(application) {
    private val network: Api = RequestBuilder.createService(Api::class.java)
    val keyword:MutableLiveData<List<String>> = MutableLiveData()
    val MIUResource: MutableLiveData<ArrayList<ResourceSuperAdmin>> = MutableLiveData()
    val resourceFile:MutableLiveData<ArrayList<ResourceFile>> = MutableLiveData()

    val preferences: SharedPreferences = application.getSharedPreferences("PREFS", 0)
    var token: String

    /**
     * Only the token is read here, no user ID; an absent token leaves just "bearer ".
     */
    init {
        token = "bearer " + preferences.getString("token", "")
    }

    fun getMIUResourceKeyword(){
        network.getMIUResourceKeyword(token).enqueue(object : Callback<List<String>> {
            override fun onFailure(call: Call<List<String>>, t: Throwable) {
                Timber.e(t)
            }

            // On failure or a non-2xx status keyword keeps its last value, so observers cannot
            // tell an error apart from no new data.
            override fun onResponse(call: Call<List<String>>, response: Response<List<String>>) {
                if (response.isSuccessful){
                    keyword.value = response.body()
                }
            }

        })
    }

    /**
     * Sorting and name are forwarded unchanged; nothing is checked or trimmed here.
     */
    fun getMIUResource(Sorting:String, name:String){
        network.getMIUResource(token, Sorting, name).enqueue(object :Callback<ArrayList<ResourceSuperAdmin>>{
            override fun onFailure(call: Call<ArrayList<ResourceSuperAdmin>>, t: Throwable) {
               Timber.e(t)
            }

            override fun onResponse(call: Call<ArrayList<ResourceSuperAdmin>>, response: Response<ArrayList<ResourceSuperAdmin>>) {
                if (response.isSuccessful)
                    MIUResource.value = response.body()
            }
        })
    }

    /**
     * Each result replaces resourceFile as a whole, so a later call for another resourceID
     * overwrites the earlier folder's list.
     */
    fun getMIUResourceFolderDetail(resourceID:Int, Sorting: String){
        network.getMIUResourceFolderDetail(token, resourceID, Sorting).enqueue(object :Callback<ArrayList<ResourceFile>>{
            override fun onFailure(call: Call<ArrayList<ResourceFile>>, t: Throwable) {
                Timber.e(t)
            }

            override fun onResponse(call: Call<ArrayList<ResourceFile>>, response: Response<ArrayList<ResourceFile>>) {
                if (response.isSuccessful)
                    resourceFile.value = response.body()
            }
        })
    }
}
