/*
 * Opens the xjb.db SQLite database at version 1 and creates the to-do table the first time it is
 * opened. The companion keeps one instance, built from the first context passed to get.
 */
package app.sysaro.homeclock.helper

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DBHelper private constructor(val context: Context) : SQLiteOpenHelper(context, "xjb.db", null, 1) {
    /**
     * id is an integer primary key, so SQLite assigns it when an insert leaves it out.
     */
    val TODO_SQL = "create table xjb_todos(id integer not null primary key,content text,deadline long)"

    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL(TODO_SQL) // 创建待办事宜表
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

    companion object {
        private var dbHelper: DBHelper? = null

        fun get(context: Context): DBHelper {
            if (dbHelper == null) {
                dbHelper =
                    DBHelper(context)
            }

            return dbHelper!!
        }
    }
}
