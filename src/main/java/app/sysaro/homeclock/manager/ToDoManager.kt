/*
 * Shows stored to-do items one at a time in two text views: the content in one, and the time left
 * to its deadline in the other. start styles both views from preferences and loads the list on the
 * IO dispatcher. It then cycles through the list on the main thread every ten minutes, and stop
 * cancels that loop. The list is read only when start runs.
 */
package app.sysaro.homeclock.manager

import android.app.Activity
import android.view.View
import app.sysaro.homeclock.R
import app.sysaro.homeclock.activity.AlertActivity
import app.sysaro.homeclock.dao.ToDoDao
import app.sysaro.homeclock.pref.SimplePref
import app.sysaro.homeclock.widget.EmptyGoneTextView
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ToDoManager(val activity: Activity) {
    private var todos: List<AlertActivity.ToDo> = listOf()
    /**
     * Position of the item shown next; the loop wraps it back to 0 after the last item.
     */
    private var index = 0
    private var job: Job? = null

    fun start() {
        index = 0
        val color = SimplePref.create(activity).textColor().get()
        activity.findViewById<EmptyGoneTextView?>(R.id.textSpaceTv)?.setTextColor(color)
        activity.findViewById<EmptyGoneTextView?>(R.id.focusTimeTv)?.setTextColor(color)
        // Sizes derive from the shared text size preference: with 100, the content gets 25 and the
        // countdown gets 20.
        activity.findViewById<EmptyGoneTextView?>(R.id.textSpaceTv)
            ?.setTextSize((SimplePref.create(activity).textSize().get() * 0.25).toFloat())
        activity.findViewById<EmptyGoneTextView?>(R.id.focusTimeTv)
            ?.setTextSize((SimplePref.create(activity).textSize().get() * 0.2).toFloat())
        job?.cancel()
        job = GlobalScope.launch(Dispatchers.Main) {
            todos = withContext(Dispatchers.IO) { ToDoDao.list(activity) }
            activity.findViewById<EmptyGoneTextView?>(R.id.textSpaceTv)
                ?.visibility = if (todos.isEmpty()) View.GONE else View.VISIBLE
            activity.findViewById<EmptyGoneTextView?>(R.id.focusTimeTv)
                ?.visibility = if (todos.isEmpty()) View.GONE else View.VISIBLE
            // Rotate through the to-do items, one every ten minutes
            while (todos.isNotEmpty()) {
                try {
                    val date = Date()
                    val td = todos[index]
                    activity.findViewById<EmptyGoneTextView?>(R.id.textSpaceTv)?.text = td.content
                    val deadline = td.deadline
                    if (deadline != null) {
                        activity.findViewById<EmptyGoneTextView?>(R.id.focusTimeTv)
                            ?.text = diffDate(date, Date(deadline))
                        activity.findViewById<EmptyGoneTextView?>(R.id.focusTimeTv)
                            ?.visibility = View.VISIBLE
                    } else {
                        activity.findViewById<EmptyGoneTextView?>(R.id.focusTimeTv)
                            ?.visibility = View.GONE
                    }
                    // Wraps to the start, so with three items the index runs 0, 1, 2, 0.
                    index = if (index + 1 >= todos.size) 0 else index + 1
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any failure restarts the rotation from the first item, and the finally block
                    // still waits ten minutes before the next pass.
                    index = 0
                } finally {
                    delay(600000L)
                }
            }
        }
    }

    fun stop() {
        job?.cancel()
    }

    /**
     * Expresses the gap from date1 to date2 in one whole unit, truncated. For example, 90 minutes
     * left (5,400,000 ms) lands in the hour branch and shows 1, and 2.5 days shows 2. A past
     * deadline, or a gap under one second, gets a fixed label with no number.
     */
    private fun diffDate(date1: Date, date2: Date): String {
        val diff = date2.time - date1.time
        if (diff < 0) {
            return "「已过期」"
        } else if (diff < 1000) {
            return "「已到达」"
        } else if (diff < 60000) {
            val mss = diff / 1000
            return String.format("「剩余%s秒」", mss)
        } else if (diff < 3600000) {
            val mss = diff / 1000 / 60
            return String.format("「剩余%s分钟」", mss)
        } else if (diff < 86400000) {
            val mss = diff / 1000
            return String.format("「剩余%s小时」", (mss / 60) / 60)
        } else {
            val mss = diff / 1000
            return String.format(
                    "「剩余%s天」",
                    ((mss / 60) / 60) / 24)
        }
    }
}
