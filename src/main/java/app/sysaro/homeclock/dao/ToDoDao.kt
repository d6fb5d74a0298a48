package app.sysaro.homeclock.dao

import android.content.ContentValues
import android.content.Context
import app.sysaro.homeclock.activity.AlertActivity
import app.sysaro.homeclock.helper.DBHelper
import android.util.Log

object ToDoDao {
    val table_name = "xjb_todos"
    fun list(context: Context): MutableList<AlertActivity.ToDo> {
        val list = mutableListOf<AlertActivity.ToDo>()
        val dbHelper = DBHelper.get(context).readableDatabase
        // The rows are sorted by id in descending order.
        val query = dbHelper.query(table_name, null, null, null, null, null, "id desc")
        while (query.moveToNext()) {
            val id = query.getInt(query.getColumnIndex("id"))
            val content = query.getString(query.getColumnIndex("content"))
            // getLong reads a NULL column as 0, which is how a to-do saved without a deadline
            // comes back. The check below turns that 0 into null.
            val deadline = query.getLong(query.getColumnIndex("deadline"))
            var _deadline: Long? = null
            if (deadline > 0) {
                _deadline = deadline
            }
            Log.v("ToDoDao", "list id:$id content:$content deadline:$_deadline")
            list.add(AlertActivity.ToDo(id, content, _deadline))
        }
        query.close()

        return list
    }

    fun add(context: Context, content: String, deadline: Long?) {
        val toDoList = list(context)
        // Ten stored rows already block an eleventh. The exception message is shown as user-facing
        // text.
        if (toDoList.size >= 10) {
            throw IllegalArgumentException("免费版提醒数量不能超过10条")
        }

        val dbHelper = DBHelper.get(context).writableDatabase
        val values = ContentValues()
        values.put("content", content)
        // When there is no deadline, the column is left out and stores NULL.
        deadline?.also {
            values.put("deadline", deadline)
        }
        dbHelper.insert(table_name, null, values)
        dbHelper.close()
    }

    fun del(context: Context, id: Int) {
        val dbHelper = DBHelper.get(context).writableDatabase
        dbHelper.delete(table_name, "id=?", arrayOf(id.toString()))
        dbHelper.close()
    }
}
