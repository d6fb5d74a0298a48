/*
 * Looks up cities by keyword through the shared LogApi and suspends until the server responds.
 */
package app.sysaro.homeclock.dao

import android.content.Context
import app.sysaro.homeclock.api.LogClient
import app.sysaro.homeclock.model.City

object WeatherDao {
    suspend fun citys(context: Context, keyword: String): List<City> =
        LogClient.get(context).citys(keyword).await()
}
