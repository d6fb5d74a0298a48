/*
 * Builds a Retrofit service for an API interface. Subclasses supply the interface class, the base
 * URL and an optional change to the OkHttp builder. create then assembles a client that logs full
 * bodies, parses JSON leniently and returns Deferred results for coroutines.
 */
package com.torbetor.netlogapp.api

import android.content.Context
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class BaseApiClient<API> {

    protected abstract fun getApiClass(): Class<API>

    /**
     * Returning null keeps the default builder, which already has the logging interceptor.
     */
    protected abstract fun configClient(context: Context, builder: OkHttpClient.Builder): OkHttpClient.Builder?

    protected abstract fun getRoot(context: Context): String

    /**
     * Every call builds a new Retrofit and OkHttp client, so callers should cache the result.
     */
    protected fun create(context: Context): API {
        return setupRestClient(context).create(getApiClass())
    }

    private fun setupRestClient(context: Context): Retrofit {
        val logInterceptor = HttpLoggingInterceptor()
        logInterceptor.level = HttpLoggingInterceptor.Level.BODY

        val okBuilder = OkHttpClient.Builder()
            .addInterceptor(logInterceptor)

        val clientBuilder = configClient(context, okBuilder) ?: okBuilder

        val gson = GsonBuilder()
            .setLenient()
            .create()

        val retrofitAdapter = Retrofit.Builder()
            .baseUrl(getRoot(context))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .client(clientBuilder.build())
            .build()

        return retrofitAdapter
    }
}
