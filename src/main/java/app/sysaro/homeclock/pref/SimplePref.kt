/*
 * Entry point that builds a new PrefService proxy bound to the given context on each call.
 */
package app.sysaro.homeclock.pref

import android.content.Context

object SimplePref {
    fun create(context: Context): PrefService = Pref(context).create(PrefService::class.java)
}
