/*
 * Lets the user pick a date and a time in one scrolling dialog. OK stores the moment and passes it
 * to the single listener, Cancel changes nothing, and clear() resets both.
 */
package app.sysaro.homeclock.widget

import android.app.Activity
import android.support.v7.app.AlertDialog
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TimePicker
import java.util.Calendar
import java.util.Date

/**
 * Receives the chosen Date, or null after clear().
 */
interface OnDateTimeSetListenner {
    fun onDateTimeSeted(date: Date?)
}

/**
 * A date picker and a time picker in one dialog. OK keeps the chosen moment in time and tells the
 * listener; clear() forgets it.
 */
class DateTimePickerDialog(val activity: Activity) {
    /**
     * Milliseconds of the last OK; null before any OK and after clear().
     */
    var time: Long? = null
    private var listener: OnDateTimeSetListenner? = null

    fun setOnDateTimeSetListenner(listener: OnDateTimeSetListenner) {
        this.listener = listener
    }

    fun show() {
        // New pickers are made each time, so the dialog opens on the current date and time rather
        // than on the last choice.
        val datePicker = DatePicker(activity)
        val timePicker = TimePicker(activity)
        timePicker.setIs24HourView(true)
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(datePicker)
        layout.addView(timePicker)
        val scrollView = ScrollView(activity)
        scrollView.addView(layout)
        AlertDialog.Builder(activity)
            .setView(scrollView)
            .setPositiveButton("确定") { _, _ ->
                val calendar = Calendar.getInstance()
                // DatePicker's month is zero-based like Calendar's, so it passes straight through.
                // Seconds and milliseconds are zeroed, so picking 14:05 gives exactly
                // 14:05:00.000.
                calendar.set(datePicker.year, datePicker.month, datePicker.dayOfMonth,
                    timePicker.hour, timePicker.minute, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                time = calendar.timeInMillis
                listener?.onDateTimeSeted(calendar.time)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    fun clear() {
        time = null
        listener?.onDateTimeSeted(null)
    }
}
