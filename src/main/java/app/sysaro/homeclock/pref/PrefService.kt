/*
 * Declares each app setting as a method returning a Call. Pref's proxy supplies the implementation
 * from each method's annotation, which fixes the preference key and the default. Callers read with
 * get() and write with set(). The Call's type parameter must match the annotation kind, because
 * get() casts the stored value without checking it. The MODE_* constants give the values held
 * under the theme key.
 */
package app.sysaro.homeclock.pref

import app.sysaro.homeclock.model.City

interface PrefService {
    /**
     * Holds one of the MODE_* constants and defaults to MODE_COLOR, which is 0.
     */
    @PrefInt(MODE_COLOR, Consts.THEME)
    fun getMode(): Call<Int>


    @PrefString(Consts.DARK_COLOR, Consts.KEY_DARK_COLOR)
    fun getDarkColor(): Call<String>

    @PrefString(Consts.LIGHT_COLOR, Consts.KEY_LIGHT_COLOR)
    fun getLightColor(): Call<String>

    @PrefString(Consts.LIGHT_PRIMARY_COLOR, Consts.KEY_LIGHT_PRIMARY_COLOR)
    fun getLightPrimaryColor(): Call<String>



    /**
     * Defaults to a fixed remote image address until a different one is set.
     */
    @PrefString("https://i.loli.net/2019/04/11/5caf0ffce04c8.jpg", Consts.KEY_ONLINE_URL)
    fun getOnlineUrl(): Call<String>

    @PrefBoolean(true, Consts.KEY_REPEAT)
    fun getRepeat(): Call<Boolean>

    @PrefInt(2, Consts.KEY_TRANS)
    fun getTrans(): Call<Int>

    @PrefString("7", Consts.KEY_WEATHERID)
    fun getWeatherId(): Call<String>

    @PrefBoolean(false, Consts.KEY_AUTO_BOOT)
    fun isAutoBoot(): Call<Boolean>

    @PrefBoolean(true, Consts.KEY_KEEP_SCREEN_ON)
    fun keepScreenOn(): Call<Boolean>

    @PrefBoolean(true, Consts.KEY_AUTO_BACK)
    fun autoBack(): Call<Boolean>

    @PrefBoolean(true, Consts.KEY_SHOW_BATTERY)
    fun isShowBattery(): Call<Boolean>

    @PrefBoolean(true, Consts.KEY_SHOW_DATE)
    fun isShowDate(): Call<Boolean>

    @PrefBoolean(true, Consts.KEY_SHOW_WEEK)
    fun isShowWeek(): Call<Boolean>

    @PrefBoolean(true, Consts.KEY_SHOW_LUNAR)
    fun isShowLunar(): Call<Boolean>

    @PrefBoolean(true, Consts.KEY_LED_FONT)
    fun isLedFont(): Call<Boolean>

    @PrefBoolean(false, Consts.KEY_PROTECT_SCREEN)
    fun enableProtectScreen(): Call<Boolean>

    /**
     * True alerts on the hour only; false also on the half hour.
     */
    @PrefBoolean(true, Consts.KEY_60_TIME_RATE)
    fun is60timeRate(): Call<Boolean>

    @PrefInt(Consts.BACKGROUND_COLOR, Consts.KEY_BACKGROUND_COLOR)
    fun backgroundColor(): Call<Int>

    @PrefInt(Consts.TEXT_COLOR, Consts.KEY_TEXT_COLOR)
    fun textColor(): Call<Int>

    @PrefInt(Consts.TEXT_SIZE, Consts.KEY_TEXT_SIZE)
    fun textSize(): Call<Int>

    /**
     * Both Long values read 0 until something is stored.
     */
    @PrefLong(0, Consts.KEY_FOCUS_TIME)
    fun focusTime(): Call<Long>

    @PrefLong(0, Consts.KEY_PIC_LAST_UPDATE_TIME)
    fun picLastUpdateTime(): Call<Long>

    /**
     * An empty string is returned until a path is stored.
     */
    @PrefString("", Consts.KEY_LOCAL_IMAGE_FILE_PATH)
    fun localImageFilePath(): Call<String>

    @PrefString("", Consts.KEY_LASTEST_PIC)
    fun lastestPic(): Call<String>

    /**
     * "V" vibrates, "D" plays the electronic sound, "P" the voice for the time; anything else is off.
     */
    @PrefString("", Consts.KEY_WHOLE_TIME_MODEL)
    fun enableWholeTimeModel(): Call<String>

    /**
     * "HH:mm"
     */
    @PrefString(Consts.ALERT_START_TIME, Consts.KEY_ALERT_START_TIME)
    fun alertEnableStartTime(): Call<String>

    /**
     * Uses the same "HH:mm" format as the start time.
     */
    @PrefString(Consts.ALERT_END_TIME, Consts.KEY_ALERT_END_TIME)
    fun alertEnableEndTime(): Call<String>

    /**
     * set() stores this as Gson JSON. Read it with get(City::class.java), because plain get()
     * returns the JSON string, or null when the key is unset.
     */
    @PrefBody(Consts.KEY_CITY)
    fun city(): Call<City>
}

/**
 * These are the values stored under the theme key by getMode(), named for the color, online image
 * and local image modes.
 */
const val MODE_COLOR = 0
const val MODE_ONLINE_IMAGE = 1
const val MODE_LOCAL_IMAGE = 2
