/*
 * Lays two TextViews side by side on a shared bottom line and fills them from the current moment
 * on each setTime call, so the caller's timer decides how often the clock changes. Text size is
 * set for each text separately; colour and typeface apply to both.
 */
package app.sysaro.homeclock.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The current time in large text, with the AM/PM mark beside it in smaller text.
 */
class TimeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val timeTv = TextView(context)
    val ampmTv = TextView(context)
    /**
     * "hh" gives 12-hour values from 01 to 12, and "a" gives the AM/PM mark in the default locale.
     * Both formats keep the default time zone from when the view was made.
     */
    private val timeSDF = SimpleDateFormat("hh:mm:ss")
    private val ampmSDF = SimpleDateFormat("a")

    init {
        orientation = HORIZONTAL
        gravity = Gravity.BOTTOM
        addView(timeTv)
        addView(ampmTv)
    }

    fun setTime() {
        val date = Date()
        timeTv.text = timeSDF.format(date)
        ampmTv.text = ampmSDF.format(date)
    }

    fun setTimeTextSize(size: Int) = setTimeTextSize(size.toFloat())

    fun setTimeTextSize(size: Float) {
        timeTv.textSize = size
    }

    fun setAmpmTextSize(size: Float) {
        ampmTv.textSize = size
    }

    fun setTextColor(color: Int) {
        timeTv.setTextColor(color)
        ampmTv.setTextColor(color)
    }

    fun setTypeface(typeface: Typeface) {
        timeTv.typeface = typeface
        ampmTv.typeface = typeface
    }
}
