/*
 * Marks a proxy method as an Int preference stored under key, with a default value. Runtime
 * retention lets Pref read it by reflection.
 */
package app.sysaro.homeclock.pref

import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
@MustBeDocumented
@Suppress("unused")
annotation class PrefInt(val defaultValue: Int, val key: String)
