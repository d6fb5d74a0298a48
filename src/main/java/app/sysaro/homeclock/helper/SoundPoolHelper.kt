/*
 * Builds one SoundPool for alarm-use audio, loads every alert clip into it by resource name, and
 * plays a clip by that same name. load must run before play, and release frees the pool for good.
 */
package app.sysaro.homeclock.helper

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool

/**
 * Loads the alert sounds of res/raw by name and plays them.
 */
class SoundPoolHelper(val context: Context) {
    private val soundPool = SoundPool.Builder()
        .setMaxStreams(1)
        .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build())
        .build()
    private val sounds = mutableMapOf<String, Int>()

    /**
     * "time_alert", and "clock_am1" to "clock_pm12", each also with "_30".
     */
    fun load() {
        val names = mutableListOf("time_alert")
        for (flag in listOf("am", "pm")) for (hour in 1..12) {
            names.add("clock_$flag$hour")
            names.add("clock_$flag${hour}_30")
        }
        for (name in names) {
            // getIdentifier gives 0 when no raw resource has that name.
            val resId = context.resources.getIdentifier(name, "raw", context.packageName)
            sounds[name] = soundPool.load(context, resId, 1)
        }
    }

    fun play(name: String) {
        // A name that was never loaded plays nothing.
        sounds[name]?.let { soundPool.play(it, 1f, 1f, 1, 0, 1f) }
    }

    fun release() {
        soundPool.release()
    }
}
