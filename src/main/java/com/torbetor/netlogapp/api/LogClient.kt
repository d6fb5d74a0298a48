/*
 * Binds BaseApiClient to LogApi, using an unchanged OkHttp builder and a base URL that can be
 * overridden. It keeps one lazily built LogApi for the whole process.
 */
package com.torbetor.netlogapp.api

import android.content.Context
import okhttp3.OkHttpClient

class LogClient : BaseApiClient<LogApi>() {

    override fun getApiClass(): Class<LogApi> = LogApi::class.java

    override fun configClient(context: Context, builder: OkHttpClient.Builder): OkHttpClient.Builder? {
        return builder
    }

    override fun getRoot(context: Context): String {
        return ROOT
    }

    companion object {

        // The server.root system property points the library at another server.
        val ROOT: String get() = System.getProperty("server.root", "http://203.0.113.10:9090/")

        @Volatile private var api: LogApi? = null

        /**
         * Synchronized so that concurrent first calls build only one client. Because the client is
         * cached, later changes to server.root have no effect.
         */
        @Synchronized fun get(context: Context): LogApi {
            if (api == null) {
                api = LogClient().create(context)
            }
            return api!!
        }
    }
}
