/*
 * Holds a parsed weather reply: current conditions with their temperature, and the air quality
 * index, whose aqiLevel turns the number into a band label.
 */
package app.sysaro.homeclock.model

/**
 * A city's current weather as the weather server sends it.
 */
data class Weather(val current: Current, val aqi: Aqi) {
    /**
     * weather is a code of weather_status.json.
     */
    data class Current(val weather: String, val temperature: Temperature)

    data class Temperature(val value: String, val unit: String)

    data class Aqi(val aqi: Int, val pm25: String) {
        /**
         * The usual AQI bands: up to 50 优, 100 良, 150 轻度污染, 200 中度污染, 300 重度污染, above 严重污染.
         */
        fun aqiLevel(): String = when {
            // Each bound is inclusive: 50 gives 优, 51 gives 良, and 301 gives 严重污染.
            aqi <= 50 -> "优"
            aqi <= 100 -> "良"
            aqi <= 150 -> "轻度污染"
            aqi <= 200 -> "中度污染"
            aqi <= 300 -> "重度污染"
            else -> "严重污染"
        }
    }
}
