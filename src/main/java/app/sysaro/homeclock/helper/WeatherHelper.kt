/*
 * Fetches the current weather for a city code and maps a numeric weather code to its description
 * from a bundled JSON asset.
 */
package app.sysaro.homeclock.helper

import android.content.Context
import app.sysaro.homeclock.api.LogClient
import app.sysaro.homeclock.model.Weather
import app.sysaro.homeclock.model.WeatherInfo
import com.google.gson.Gson
import org.apache.commons.io.IOUtils

fun Weather.Current.wea(context: Context): String? {
    // The asset is read and parsed again on every call. A code with no matching entry returns
    // null.
    val weatherJsonStr = context.assets.open("weather_status.json").use { IOUtils.toString(it, "utf-8") }
    val statusInfo = Gson().fromJson(weatherJsonStr, WeatherInfo::class.java)
    return statusInfo.weatherinfo.find { it.code == weather.toInt() }?.wea
}

class WeatherHelper(val context: Context) {
    suspend fun weather(cityNum: String): Weather? =
        LogClient.get(context).current(cityNum).await()
}
