/*
 * Wraps a single image URL string as an immutable value object.
 */
package app.sysaro.homeclock.model

data class Pic(val url:String) {
}
