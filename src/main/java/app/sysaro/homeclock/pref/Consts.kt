/*
 * Holds the string keys the settings are stored under and the defaults used when nothing is
 * stored, so every screen that reads a setting refers to the same key. Values saved on a device
 * are found only under these exact strings.
 */
package app.sysaro.homeclock.pref

/**
 * Preference keys and the defaults PrefService gives them.
 */
object Consts {
    const val THEME = "theme"
    const val KEY_DARK_COLOR = "dark_color"
    const val KEY_LIGHT_COLOR = "light_color"
    const val KEY_LIGHT_PRIMARY_COLOR = "light_primary_color"
    const val KEY_ONLINE_URL = "online_url"
    const val KEY_REPEAT = "repeat"
    const val KEY_TRANS = "trans"
    const val KEY_WEATHERID = "weather_id"

    /**
     * Theme colours are kept as colour strings, unlike the ARGB Ints below.
     */
    const val DARK_COLOR = "#000000"
    const val LIGHT_COLOR = "#FFFFFF"
    const val LIGHT_PRIMARY_COLOR = "#FFC107"

    const val KEY_AUTO_BOOT = "auto_boot"
    const val KEY_KEEP_SCREEN_ON = "keep_screen_on"
    const val KEY_AUTO_BACK = "auto_back"
    const val KEY_SHOW_BATTERY = "show_battery"
    const val KEY_SHOW_DATE = "show_date"
    const val KEY_SHOW_WEEK = "show_week"
    const val KEY_SHOW_LUNAR = "show_lunar"
    const val KEY_LED_FONT = "led_font"
    const val KEY_PROTECT_SCREEN = "protect_screen"
    const val KEY_60_TIME_RATE = "60_time_rate"
    const val KEY_BACKGROUND_COLOR = "background_color"
    const val KEY_TEXT_COLOR = "text_color"
    const val KEY_TEXT_SIZE = "text_size"
    const val KEY_FOCUS_TIME = "focus_time"
    const val KEY_PIC_LAST_UPDATE_TIME = "pic_last_update_time"
    const val KEY_LOCAL_IMAGE_FILE_PATH = "local_image_file_path"
    const val KEY_LASTEST_PIC = "lastest_pic"
    const val KEY_WHOLE_TIME_MODEL = "whole_time_model"
    const val KEY_ALERT_START_TIME = "alert_start_time"
    const val KEY_ALERT_END_TIME = "alert_end_time"
    const val KEY_CITY = "city"

    /**
     * The hex literal is a Long because it exceeds Int's range. toInt keeps the low 32 bits, so
     * this is opaque black, -16777216 as an Int.
     */
    const val BACKGROUND_COLOR = 0xFF000000.toInt()
    const val TEXT_COLOR = 0xFFFFFFFF.toInt()
    const val TEXT_SIZE = 100
    /**
     * Times are "HH:mm" strings; by default alerts may sound from 08:00 to 22:00.
     */
    const val ALERT_START_TIME = "08:00"
    const val ALERT_END_TIME = "22:00"
}
