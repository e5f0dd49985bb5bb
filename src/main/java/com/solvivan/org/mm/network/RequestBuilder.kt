package com.solvivan.org.mm.network

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RequestBuilder {

    private var retrofit: Retrofit? = null
    private val builder = Retrofit.Builder()

    fun <S> createService(serviceClass: Class<S>): S {
        // Each call rebuilds Retrofit from the shared builder and overwrites the stored instance.
        retrofit = builder
                // The system property "portal.url" points the app at another server (a local one in tests).
                .baseUrl(System.getProperty("portal.url", "https://portal.example:8447/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()

        return retrofit!!.create(serviceClass)

    }

}
