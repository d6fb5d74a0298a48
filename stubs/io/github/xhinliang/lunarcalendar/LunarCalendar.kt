/*
 * Stand-in for the io.github.xhinliang.lunarcalendar library, which no registry here serves: only
 * what TimeManager calls, computed with android.icu.util.ChineseCalendar.
 */
package io.github.xhinliang.lunarcalendar

import android.icu.util.ChineseCalendar
import java.util.GregorianCalendar

class LunarCalendar private constructor(val lunarMonth: String, val lunarDay: String) {

    companion object {
        private val MONTHS = arrayOf("正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊")
        private val DIGITS = arrayOf("一", "二", "三", "四", "五", "六", "七", "八", "九")

        /**
         * The lunar date of a Gregorian date; month counts from 1.
         */
        @JvmStatic
        fun getInstance(year: Int, month: Int, day: Int): LunarCalendar {
            val chinese = ChineseCalendar()
            chinese.timeInMillis = GregorianCalendar(year, month - 1, day, 12, 0).timeInMillis
            val leap = if (chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1) "闰" else ""
            val lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH)
            return LunarCalendar(leap + MONTHS[chinese.get(ChineseCalendar.MONTH)], dayName(lunarDay))
        }

        private fun dayName(day: Int): String = when (day) {
            10 -> "初十"
            20 -> "二十"
            30 -> "三十"
            else -> arrayOf("初", "十", "廿")[day / 10] + DIGITS[day % 10 - 1]
        }
    }
}
