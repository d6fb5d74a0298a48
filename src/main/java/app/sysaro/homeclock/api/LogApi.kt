/*
 * Declares the weather endpoints as POST calls that return Deferred results for callers to await.
 * The two citys overloads share one path and send either a province id or a search keyword.
 */
package app.sysaro.homeclock.api

import app.sysaro.homeclock.model.City
import app.sysaro.homeclock.model.Province
import app.sysaro.homeclock.model.Weather
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LogApi {
    /**
     * Sends no form body, so it is not marked FormUrlEncoded.
     */
    @POST("weather/provinces")
    fun provinces(): Deferred<List<Province>>

    @POST("weather/citys")
    @FormUrlEncoded
    fun citys(@Field("province") province: Long): Deferred<List<City>>

    @POST("weather/citys")
    @FormUrlEncoded
    fun citys(@Field("keyword") keyword: String): Deferred<List<City>>

    @POST("weather/current")
    @FormUrlEncoded
    fun current(@Field("city") city: String): Deferred<Weather>
}
