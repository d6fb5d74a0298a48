/*
 * Binds each settings control to one preference Call. The switch, radio, text and color helpers
 * first show the stored value, then attach a listener that writes every change back at once, so
 * there is no save step and leaving the screen loses nothing. The city works differently: a search
 * fills a list of rows, and tapping a row stores that City and shows its name.
 */
package app.sysaro.homeclock.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import app.sysaro.homeclock.R
import app.sysaro.homeclock.dao.WeatherDao
import app.sysaro.homeclock.model.City
import app.sysaro.homeclock.pref.Call
import app.sysaro.homeclock.pref.MODE_COLOR
import app.sysaro.homeclock.pref.MODE_LOCAL_IMAGE
import app.sysaro.homeclock.pref.MODE_ONLINE_IMAGE
import app.sysaro.homeclock.pref.SimplePref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Every setting the clock reads. Each control shows the saved value and saves every change.
 */
class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        val pref = SimplePref.create(this)

        switch(R.id.autoBootSw, pref.isAutoBoot())
        switch(R.id.keepScreenOnSw, pref.keepScreenOn())
        switch(R.id.autoBackSw, pref.autoBack())
        switch(R.id.showBatterySw, pref.isShowBattery())
        switch(R.id.showDateSw, pref.isShowDate())
        switch(R.id.showWeekSw, pref.isShowWeek())
        switch(R.id.showLunarSw, pref.isShowLunar())
        switch(R.id.ledFontSw, pref.isLedFont())
        switch(R.id.protectScreenSw, pref.enableProtectScreen())
        switch(R.id.timeRate60Sw, pref.is60timeRate())

        radio(R.id.modeRg, pref.getMode(), mapOf(R.id.modeColorRb to MODE_COLOR,
            R.id.modeOnlineRb to MODE_ONLINE_IMAGE, R.id.modeLocalRb to MODE_LOCAL_IMAGE))
        text(R.id.localImageEt, pref.localImageFilePath().get()) { pref.localImageFilePath().set(it) }
        color(R.id.backgroundColorEt, pref.backgroundColor())
        color(R.id.textColorEt, pref.textColor())
        // Only text that parses as an Int is saved. While the field is empty or reads "1a", the
        // stored size stays as it was; "80" stores 80.
        text(R.id.textSizeEt, pref.textSize().get().toString()) { size ->
            size.toIntOrNull()?.let { pref.textSize().set(it) }
        }

        // The alert mode is stored as a one-letter string: "" for off, "V" for vibrate, "D" for
        // the electronic sound, "P" for voice.
        radio(R.id.alertRg, pref.enableWholeTimeModel(), mapOf(R.id.alertOffRb to "",
            R.id.alertVibrateRb to "V", R.id.alertElectronicRb to "D", R.id.alertVoiceRb to "P"))
        text(R.id.alertStartEt, pref.alertEnableStartTime().get()) { pref.alertEnableStartTime().set(it) }
        text(R.id.alertEndEt, pref.alertEnableEndTime().get()) { pref.alertEnableEndTime().set(it) }

        // Shows the saved city's name, or nothing when no City is stored.
        findViewById<TextView>(R.id.cityTv).text = pref.city().get(City::class.java)?.name
        findViewById<Button>(R.id.citySearchBtn).setOnClickListener {
            searchCity(findViewById<EditText>(R.id.cityEt).text.toString())
        }
    }

    /**
     * Each search clears the previous rows, then adds one row per city found, or a single notice
     * row when none is found. Only city rows react to a tap, which stores that City and updates
     * the name shown. A thrown exception leaves the list cleared and shows its message in a toast,
     * or its toString when it has none.
     */
    private fun searchCity(keyword: String) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val cities = WeatherDao.citys(this@SettingsActivity, keyword)
                val list = findViewById<LinearLayout>(R.id.cityListLl)
                list.removeAllViews()
                if (cities.isEmpty()) {
                    list.addView(TextView(this@SettingsActivity).apply { text = "没有找到城市" })
                }
                for (city in cities) {
                    list.addView(TextView(this@SettingsActivity).apply {
                        text = city.name
                        setPadding(0, 16, 0, 16)
                        setOnClickListener {
                            SimplePref.create(this@SettingsActivity).city().set(city)
                            this@SettingsActivity.findViewById<TextView>(R.id.cityTv).text = city.name
                        }
                    })
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(this@SettingsActivity, e.message ?: e.toString(), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun switch(id: Int, call: Call<Boolean>) {
        val view = findViewById<CompoundButton>(id)
        // The saved value is set before the listener is attached, so showing it does not write it
        // straight back.
        view.isChecked = call.get()
        view.setOnCheckedChangeListener { _, checked -> call.set(checked) }
    }

    private fun <T> radio(id: Int, call: Call<T>, values: Map<Int, T>) {
        val group = findViewById<RadioGroup>(id)
        // Checks the button whose mapped value equals the stored one, if any. RadioGroup.check
        // fires the change listener, so the listener is attached only afterwards. A checked id
        // missing from the map would be saved as null.
        values.entries.find { it.value == call.get() }?.let { group.check(it.key) }
        group.setOnCheckedChangeListener { _, checked -> call.set(values[checked]) }
    }

    private fun text(id: Int, value: String, save: (String) -> Unit) {
        val view = findViewById<EditText>(id)
        // The text is set before the watcher exists, so only the user's edits are saved, and each
        // keystroke saves the whole text.
        view.setText(value)
        view.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) = save(s.toString())
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * Shown as #RRGGBB; saved once the text is a colour.
     */
    private fun color(id: Int, call: Call<Int>) {
        // Only the RGB bits are shown: opaque black 0xFF000000 masks to 0 and reads "#000000".
        // While typing, "#00F" fails to parse and is skipped, while "#0000FF" saves opaque blue.
        text(id, String.format("#%06X", call.get() and 0xFFFFFF)) {
            try {
                call.set(Color.parseColor(it))
            } catch (e: Exception) {
            }
        }
    }

    companion object {
        const val REQUEST_MAIN = 1

        /**
         * Opened for a result, so the caller gets the given requestCode back when this screen
         * finishes.
         */
        fun start(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, SettingsActivity::class.java), requestCode)
        }
    }
}
