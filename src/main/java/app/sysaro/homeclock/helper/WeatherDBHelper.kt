package app.sysaro.homeclock.helper

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.io.FileOutputStream

const val DB_NAME = "weather.db"

class WeatherDBHelper(val context: Context?) : SQLiteOpenHelper(context, DB_NAME, null, 1) {
    override fun onCreate(db: SQLiteDatabase?) {
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }

    /**
     * Copying before any database is opened makes the helper open the bundled file, since onCreate
     * adds no tables.
     */
    init {
        copy()
    }

    // Copies the bundled database out of the assets when it does not exist yet.
    fun copy() {
        val dbFile = context!!.getDatabasePath(DB_NAME)
        // An existing file is kept, so a changed asset is never copied again.
        if (!dbFile.exists()) {
            val open = context.assets.open(DB_NAME)
            // Older systems make the databases folder only when a database is first opened.
            dbFile.parentFile?.mkdirs()
            val fos = FileOutputStream(dbFile)
            val buffer = ByteArray(1024)
            var length = open.read(buffer)
            while (length > 0) {
                fos.write(buffer, 0, length)
                length = open.read(buffer)
            }
            fos.flush()
            fos.close()
            open.close()
        }
    }
}
