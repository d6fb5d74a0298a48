/*
 * Builds an implementation of a settings interface at runtime with a JDK dynamic proxy. Every call
 * on the proxy goes to one handler, which reads the method's annotation and returns a new Call
 * bound to that annotation's key and default. Method arguments are ignored, so the interface
 * methods only name a key. SimplePref uses this to produce PrefService.
 */
package app.sysaro.homeclock.pref

import android.content.Context

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

class Pref constructor(private val context: Context) {
    fun <T> create(service: Class<T>): T {
        return Proxy.newProxyInstance(service.classLoader, arrayOf<Class<*>>(service), object : InvocationHandler {
            override fun invoke(proxy: Any, method: Method, args: Array<Any>?): Call<out Any?> {
                val prefString = method.getAnnotation(PrefString::class.java)
                val prefInt = method.getAnnotation(PrefInt::class.java)
                val prefLong = method.getAnnotation(PrefLong::class.java)
                val prefBoolean = method.getAnnotation(PrefBoolean::class.java)
                val prefBody = method.getAnnotation(PrefBody::class.java)
                // Annotations are checked in the order String, Int, Boolean, Long, Body, so a
                // method carrying several of them uses the first match. A method with none of them
                // throws, and that includes Object methods such as toString or hashCode, which the
                // proxy also routes here.
                when {
                    prefString != null -> return Call(context, prefString.key, prefString.defaultValue)
                    prefInt != null -> return Call(context, prefInt.key, prefInt.defaultValue)
                    prefBoolean != null -> return Call(context, prefBoolean.key, prefBoolean.defaultValue)
                    prefLong != null -> return Call(context, prefLong.key, prefLong.defaultValue)
                    // JSON-backed keys get no default, so their get() returns null until a value
                    // is set.
                    prefBody != null -> return Call<Any>(context, prefBody.key, null)
                    else -> throw Exception("Need Annotation")
                }
            }
        }) as T
    }

}
