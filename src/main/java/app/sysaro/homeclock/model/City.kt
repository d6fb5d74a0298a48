/*
 * Holds a city's id, owning province id, name and cityNum; Serializable.
 */
package app.sysaro.homeclock.model

import java.io.Serializable

data class City(val id: Int, val provinceId: Int, val name: String, val cityNum: String): Serializable {
}
