/*
 * Builds a Retrofit service for a subclass. create runs setupRestClient, which asks the subclass
 * for an optional OkHttp builder override, a base URL and the API interface class, and then
 * returns a proxy of that interface. Each call to create builds a new OkHttpClient and Retrofit
 * instance, and nothing here caches them.
 */
package app.sysaro.homeclock.api

import android.content.Context
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class BaseApiClient<API> {
    protected fun create(context: Context): API =
        setupRestClient(context).create(getApiClass())

    private fun setupRestClient(context: Context): Retrofit {
        // BODY level logs the full headers and bodies of every request and response.
        val loggingInterceptor = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY }

        val builder = OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
        // Subclasses may return their own builder; fall back to the default one
        val builderClient = (configClient(context, builder) ?: builder).build()

        // Lenient parsing lets Gson accept JSON that is slightly malformed.
        val gson = GsonBuilder()
            .setLenient()
            .create()

        // Retrofit rejects a base URL from getRoot that does not end in a slash.
        return Retrofit.Builder()
            .baseUrl(getRoot(context))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .client(builderClient)
            .build()
    }

    protected abstract fun configClient(context: Context, builder: OkHttpClient.Builder): OkHttpClient.Builder?

    protected abstract fun getRoot(context: Context): String

    protected abstract fun getApiClass(): Class<API>
}
