/*
 * Holds a province's numeric id and name; City points to it through provinceId.
 */
package app.sysaro.homeclock.model

data class Province(val id: Int, val name: String)
