/*
 * Walks the to-do panel on the clock through its whole cycle. The save button tracks whether text
 * is entered, and a deadline picked in the date dialog is held in focusTime until the next save.
 * Saved items list newest first, a long press deletes after confirmation, and an eleventh item is
 * refused. It ends by checking that the setting link opens SettingsActivity.
 */
package app.sysaro.homeclock

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.sysaro.homeclock.activity.SettingsActivity
import app.sysaro.homeclock.dao.ToDoDao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ToDoPanelTest : AppTest() {
    @Test
    fun addListDeleteAndLimit() {
        val activity = clock().get()
        idle()
        val text = activity.findViewById<EditText>(R.id.textSpaceEt)
        val save = activity.findViewById<Button>(R.id.saveBtn)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, and the
        // !! then throws.
        fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
        fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

        // With empty text, saving is disabled and the date link only shows a toast asking for
        // content first.
        assertFalse(save.isEnabled)
        activity.findViewById<View>(R.id.setDateTv).performClick()
        assertEquals("请先输入内容", ShadowToast.getTextOfLatestToast())

        text.setText("buy milk")
        assertTrue(save.isEnabled)
        activity.findViewById<View>(R.id.setDateTv).performClick()
        // Confirming the dialog with its preset date sets focusTime above 0 and shows the deadline
        // label.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(activity.findViewById<TextView>(R.id.deadlineTv).text.startsWith("到期时间:"))
        assertTrue(pref().focusTime().get() > 0)
        // The first save takes the pending focusTime and resets it, so the second item has no
        // deadline and the label is hidden afterwards.
        save.performClick()
        text.setText("call home")
        save.performClick()
        idle()
        assertFalse(save.isEnabled)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.deadlineTv).visibility)
        assertEquals(0L, pref().focusTime().get())
        // newest first; only the first to-do has a deadline
        assertEquals("call home", row(0).findViewById<TextView>(R.id.contentTv).text.toString())
        assertEquals(View.GONE, row(0).findViewById<View>(R.id.deadlineTv).visibility)
        assertEquals("buy milk", row(1).findViewById<TextView>(R.id.contentTv).text.toString())
        assertEquals(View.VISIBLE, row(1).findViewById<View>(R.id.deadlineTv).visibility)

        row(0).performLongClick()
        // A long press asks for confirmation in a dialog before deleting the row.
        assertEquals("删除该条目", dialog().findViewById<TextView>(android.support.v7.appcompat.R.id.alertTitle)!!.text.toString())
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(1, list.adapter!!.itemCount)

        repeat(9) { ToDoDao.add(app, "todo $it", null) }
        text.setText("one too many")
        save.performClick()
        assertEquals("免费版提醒数量不能超过10条", ShadowToast.getTextOfLatestToast())
        assertEquals(10, ToDoDao.list(app).size)

        activity.findViewById<View>(R.id.settingTv).performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
    }
}
