/*
 * Wraps a list of Weatherinfo entries, each pairing a numeric code with wea text.
 */
package app.sysaro.homeclock.model

data class WeatherInfo(val weatherinfo: List<Weatherinfo>) {
    data class Weatherinfo(val code: Int, val wea: String)
}
