/*
 * Keeps a weather line for the configured city on the activity's weather view, refreshing it about
 * once an hour. start runs a main-thread loop that checks each second whether an hour has passed
 * since the last successful update. If so, it calls loadWeather, which reads the city from
 * preferences and fetches in a separate coroutine.
 */
package app.sysaro.homeclock.manager

import android.app.Activity
import android.util.Log
import android.view.View
import app.sysaro.homeclock.R
import app.sysaro.homeclock.helper.WeatherHelper
import app.sysaro.homeclock.helper.wea
import app.sysaro.homeclock.model.City
import app.sysaro.homeclock.pref.SimplePref
import app.sysaro.homeclock.widget.EmptyGoneTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 天气管理类
 */
class WeatherManager(val activity: Activity) {
    private var job: Job? = null
    /**
     * 上次更新天气的时间
     */
    private var latestWeatherUpdateTime: Long = 0

    fun start() {
        job?.cancel()
        // stop cancels only this loop; fetches started by loadWeather run in their own GlobalScope
        // coroutines and are not its children.
        job = GlobalScope.launch (Dispatchers.Main) {
            while (true) {
                if (System.currentTimeMillis() - latestWeatherUpdateTime > 3600000) {
                    loadWeather()
                }
                delay(1000)
            }
        }
    }

    fun stop() {
        job?.cancel()
    }

    /**
     * 载入天气信息
     */
    private fun loadWeather() {
        // 读取配置文件
        val defaultCity = SimplePref.create(activity).city().get(City::class.java)
        if (defaultCity != null) {
            // 获取天气信息
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    val cityNum = defaultCity.cityNum
                    val helper = WeatherHelper(activity)
                    val weather = helper.weather(cityNum)
                    if (weather != null) {
                        with(weather) {
                            val temperature = current.temperature
                            val aqiLevel = aqi.aqiLevel()
                            val wea = current.wea(activity)
                            // Joins city name, weather text, temperature with its unit, AQI level
                            // and PM2.5, separated by vertical bars.
                            val weatherText =
                                defaultCity.name + " | " + wea + " | " + temperature.value + temperature.unit + " | " + aqiLevel + " | PM2.5=" + aqi.pm25

                            Log.v("text", weatherText)
                            activity.findViewById<EmptyGoneTextView?>(R.id.weatherTv)?.visibility = View.VISIBLE
                            activity.findViewById<EmptyGoneTextView?>(R.id.weatherTv)?.text = weatherText
                            latestWeatherUpdateTime = System.currentTimeMillis()
                        }
                    }
                    Log.v("weather", weather.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            // Without a saved city the view is hidden and the timestamp stays unchanged, so the
            // check runs again on the next second.
            activity.findViewById<EmptyGoneTextView>(R.id.weatherTv)?.visibility = View.GONE
        }
    }
}
