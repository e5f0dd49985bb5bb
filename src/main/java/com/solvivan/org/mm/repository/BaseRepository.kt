/*
 * Supplies subclasses with a bearer authorization value built from the saved token and a network
 * service created from Api.
 */
package com.solvivan.org.mm.repository

import android.app.Application
import android.content.Context

import com.solvivan.org.mm.network.Api
import com.solvivan.org.mm.network.RequestBuilder

open class BaseRepository(app: Application) {

    private val preferences = app.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
    protected val token = "bearer " + preferences.getString("token", "")
    protected val network = RequestBuilder.createService(Api::class.java)
}
