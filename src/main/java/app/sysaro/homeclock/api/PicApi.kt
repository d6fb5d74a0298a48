/*
 * Declares a GET for one random picture, returned as a Deferred.
 */
package app.sysaro.homeclock.api

import app.sysaro.homeclock.model.Pic
import kotlinx.coroutines.Deferred
import retrofit2.http.GET

interface PicApi {
    @GET("/pic/random")
    fun getPic(): Deferred<Pic>
}
