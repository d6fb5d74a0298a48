/*
 * Reads and writes one SharedPreferences key in the default preferences file, with a fallback
 * default. set stores String, Int, Boolean and Long natively and JSON-encodes anything else with
 * Gson. The two indexed get overloads decode that JSON back into objects, while the plain get
 * returns the raw stored value or the default. Each operation fetches the preferences afresh, so
 * nothing is cached between calls.
 */
package app.sysaro.homeclock.pref

import android.content.Context
import android.preference.PreferenceManager

import com.google.gson.Gson

import java.lang.reflect.Type

class Call<T>(private val context: Context, private val key: String, private val defaultValue: T?) {
    fun set(value: T?) {
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        // The type checks run in order. A null value matches none of them, so it takes the Gson
        // branch. Float and Double values also land there and are stored as JSON strings, so 2.5
        // is stored as the string "2.5".
        if (value is String) editor.putString(key, value)
        else if (value is Int) editor.putInt(key, value)
        else if (value is Boolean) editor.putBoolean(key, value)
        else if (value is Long) editor.putLong(key, value)
        else editor.putString(key, Gson().toJson(value)) //it's an object
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so a
        // following get already sees the value.
        editor.apply()
    }

    operator fun get(myClass: Class<T>): T? {
        // This overload only works for keys written through the JSON branch, because getString on
        // a key held as Int, Boolean or Long throws ClassCastException. An absent key returns
        // null, not the default.
        val string = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null)
        return if (string != null) Gson().fromJson(string, myClass)
        else null
    }

    /**
     * Use this overload for generic targets such as a list type, whose type parameters a Class
     * cannot carry.
     */
    operator fun get(type: Type): T? {
        val string = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null)
        return if (string != null) Gson().fromJson(string, type)
        else null
    }

    @Suppress("UNCHECKED_CAST")
    fun get(): T {
        // Returns whatever type the key actually holds, cast without checking. A JSON-encoded
        // object comes back as its String, so object keys need one of the get overloads above. A
        // missing key yields defaultValue, which is null for PrefBody keys.
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        return sharedPreferences.all[key]?.let {
            it as T
        } ?: defaultValue as T
    }

    /**
     * Once the key is removed, get() falls back to the default again.
     */
    fun clear(){
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .remove(key)
                .apply()
    }
}
