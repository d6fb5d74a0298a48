/*
 * Looks up a text description for the current weather code by parsing the bundled
 * weather_status.json asset and scanning its entries.
 */
package app.sysaro.homeclock.api

import android.content.Context
import app.sysaro.homeclock.model.Weather
import app.sysaro.homeclock.model.WeatherInfo
import com.google.gson.Gson
import org.apache.commons.io.IOUtils

fun Weather.Current.wea(context: Context): String? {
    val json = context.assets.open("weather_status.json").use { IOUtils.toString(it, "utf-8") }
    val weatherInfo: WeatherInfo = Gson().fromJson(json, WeatherInfo::class.java)
    for (info in weatherInfo.weatherinfo) {
        // The asset is reread and parsed on every call, and the first entry whose code matches
        // wins.
        if (info.code == weather.toInt()) {
            return info.wea
        }
    }
    // Null when no entry matches.
    return null
}
