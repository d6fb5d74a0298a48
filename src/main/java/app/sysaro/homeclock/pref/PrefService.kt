package app.sysaro.homeclock.pref

interface PrefService {
    /**
     * Stores one of the MODE_* values below, defaulting to MODE_COLOR (0).
     */
    @PrefInt(MODE_COLOR, Consts.THEME)
    fun getMode(): Call<Int>


    @PrefString(Consts.DARK_COLOR, Consts.KEY_DARK_COLOR)
    fun getDarkColor(): Call<String>

    @PrefString(Consts.LIGHT_COLOR, Consts.KEY_LIGHT_COLOR)
    fun getLightColor(): Call<String>

    @PrefString(Consts.LIGHT_PRIMARY_COLOR, Consts.KEY_LIGHT_PRIMARY_COLOR)
    fun getLightPrimaryColor(): Call<String>



    @PrefString("https://i.loli.net/2019/04/11/5caf0ffce04c8.jpg", Consts.KEY_ONLINE_URL)
    fun getOnlineUrl(): Call<String>

    @PrefBoolean(true, Consts.KEY_REPEAT)
    fun getRepeat(): Call<Boolean>

    @PrefInt(2, Consts.KEY_TRANS)
    fun getTrans(): Call<Int>

    @PrefString("7", Consts.KEY_WEATHERID)
    fun getWeatherId(): Call<String>
}

/**
 * These values are stored in preferences, so renumbering them changes how saved modes are read.
 */
const val MODE_COLOR = 0
const val MODE_ONLINE_IMAGE = 1
const val MODE_LOCAL_IMAGE = 2
