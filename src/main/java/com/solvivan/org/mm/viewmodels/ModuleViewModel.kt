/*
 * Loads module data: modules for a student, modules for a batch, a sorted module result, and
 * references. Each request writes only its own LiveData. Only the student list is guarded by a
 * success check, so the other three can receive null for a non-2xx reply. The token is read once
 * from "PREFS" at construction.
 */
package com.solvivan.org.mm.viewmodels

import android.app.Application
import android.content.SharedPreferences
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder
import com.solvivan.org.mm.vos.Module
import com.solvivan.org.mm.vos.ModuleResult
import com.solvivan.org.mm.vos.Reference

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class ModuleViewModel(application: Application) :
    AndroidViewModel(application) {
    private val TAG = "ModuleViewModel"
    private val network: Api = RequestBuilder.createService(Api::class.java)
    val moduleList = MutableLiveData<List<Module>>()
    /**
     * This is written by getAllModulesByModuleID, and allModuleResult exposes it as a read-only
     * LiveData.
     */
    var _allModuleResult = MutableLiveData<ModuleResult>()

    /**
     * The getter reads _allModuleResult on every access, so it returns whatever object that var
     * holds at that moment.
     */
    val allModuleResult: LiveData<ModuleResult>
        get() = _allModuleResult

    var stuModuleList = MutableLiveData<List<Module>>()
    var referenceList = MutableLiveData<List<Reference>>()
    val preferences: SharedPreferences = application.getSharedPreferences("PREFS", 0)
    var token = "bearer " + preferences.getString("token", "")


    fun getModuleListByStudentID(id: Int) {
        network.getModuleList(token, id).enqueue(object : Callback<List<Module>> {
            override fun onFailure(call: Call<List<Module>>, t: Throwable) = Timber.e(t)

            override fun onResponse(
                call: Call<List<Module>>,
                response: Response<List<Module>>
            ) {
                // A failed status leaves stuModuleList unchanged, so observers keep the previous
                // list.
                if (response.isSuccessful) stuModuleList.value = response.body()
            }
        })
    }

    fun getModuleListByBatchID(id: Int) {
        network.getModuleListByBatchId(token, id).enqueue(object : Callback<List<Module>> {
            override fun onFailure(call: Call<List<Module>>, t: Throwable) = Timber.e(t)

            override fun onResponse(
                call: Call<List<Module>>,
                response: Response<List<Module>>
            ) {
                // This is set without a status check, so an error reply posts null.
                moduleList.value = response.body()
            }
        })
    }

    /**
     * The sorting value is passed through unchanged, and nothing here checks which values the
     * server accepts.
     */
    fun getAllModulesByModuleID(id: Int, sorting: String) {
        // This writes the id and sorting to logcat, with the method name as the tag, before the
        // request is queued.
        Log.d("getAllModulesByModuleID", "ID: $id, Sorting: $sorting");
        network.getAllModules(token, id, sorting).enqueue(object : Callback<ModuleResult> {
            override fun onFailure(call: Call<ModuleResult>, t: Throwable) = Timber.e(t)

            override fun onResponse(call: Call<ModuleResult>, response: Response<ModuleResult>) {
                // This is not guarded by isSuccessful, so a non-2xx reply sets the result to null.
                _allModuleResult.value = response.body()
            }
        })
    }

    fun getReference(id: Int) {
        network.getReference(token, id).enqueue(object : Callback<List<Reference>> {
            override fun onFailure(call: Call<List<Reference>>, t: Throwable) = Timber.e(t)

            override fun onResponse(
                call: Call<List<Reference>>,
                response: Response<List<Reference>>
            ) {
                // References replace the previous list on every reply, including null for an error
                // status.
                referenceList.value = response.body()

            }
        })
    }
}
