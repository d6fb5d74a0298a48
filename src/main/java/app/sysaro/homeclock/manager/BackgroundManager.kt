/*
 * Sets the main screen background from stored preferences: a saved colour, a repeating online
 * picture download, or a local image file. start reads the mode and either paints the layout or
 * launches a main-thread coroutine. That coroutine shows the cached latest picture, fetches a new
 * one through a Retrofit call once the stored one is stale, saves it as a JPEG in the cache
 * directory and deletes older cached pictures. showPic, getPic and clearOrderPic share state
 * through the stored latest-picture path, its update time and the image view's tag.
 */
package app.sysaro.homeclock.manager

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.widget.ImageView
import android.widget.RelativeLayout
import app.sysaro.homeclock.R
import app.sysaro.homeclock.api.LogClient
import app.sysaro.homeclock.api.PicApi
import app.sysaro.homeclock.pref.MODE_COLOR
import app.sysaro.homeclock.pref.MODE_LOCAL_IMAGE
import app.sysaro.homeclock.pref.MODE_ONLINE_IMAGE
import app.sysaro.homeclock.pref.SimplePref
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.squareup.picasso.Picasso
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Drives the main screen background by getMode: 0 paints the saved colour, 1 runs a
 * picture-fetching loop, 2 shows a local image file or falls back to the colour.
 */
class BackgroundManager(val activity: Activity) {

    /**
     * Screen size read once at construction; every Picasso load resizes to it with centerCrop so
     * the image fills the screen.
     */
    val width : Int
    val height : Int
    init {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        height = metrics.heightPixels
        width = metrics.widthPixels
    }

    /**
     * One minute: the pause after a fresh download when a picture was already showing, and after
     * any exception.
     */
    val loopTime = 60 * 1000L

    private var picJob: Job?  = null
    fun start() {
        val bgColor = SimplePref.create(activity).backgroundColor().get()
        val bgMode = SimplePref.create(activity).getMode().get()
        if(bgMode == MODE_COLOR) {
            activity.findViewById<RelativeLayout>(R.id.activity_main).setBackgroundColor(bgColor)
        } else if(bgMode == MODE_ONLINE_IMAGE) {
            // A still-active loop makes start return, so repeated calls never run two loops; a
            // cancelled or finished job lets a new one launch.
            picJob?.let{
                if(it.isActive) {
                    return
                }
            }

            picJob = GlobalScope.launch(Dispatchers.Main) {
                // Semi-transparent black (alpha 100 of 255) behind the image view.
                activity.findViewById<RelativeLayout>(R.id.activity_main)?.setBackgroundColor(Color.argb(100,0,0,0))
                while(true) {
                    try {
                        val lastUpdateTime = SimplePref.create(activity).picLastUpdateTime().get()
                        val showed = showPic()
                        // keep the shown picture until it is older than four minutes
                        if (System.currentTimeMillis() - lastUpdateTime <= 4*60*1000 && showed) {
                            // The finally block still runs on continue, so while the picture is
                            // fresh the loop waits only 100 ms and calls showPic again, reloading
                            // the same file.
                            continue
                        }
                        getPic()
                        clearOrderPic()
                        // With nothing shown yet, for example on first run, the long wait is
                        // skipped so the new picture appears on the next pass about 100 ms later.
                        if(showed) {
                            delay(loopTime)
                        }
                    } catch (e:Exception) {
                        e.printStackTrace()
                        // A failed request or download retries after a full minute instead of
                        // every 100 ms.
                        delay(loopTime)
                    } finally {
                        delay(100)
                    }
                }
            }
        } else if(bgMode == MODE_LOCAL_IMAGE) {
            activity.findViewById<RelativeLayout>(R.id.activity_main)!!.setBackgroundColor(Color.argb(100,0,0,0))
            val bgPathStr = SimplePref.create(activity).localImageFilePath().get()
            // An empty stored path falls back to the saved colour.
            if(!TextUtils.isEmpty(bgPathStr)) {
                val bgFile = File(bgPathStr)
                activity.findViewById<ImageView>(R.id.backIv)?.let {
                    Picasso.with(activity).load(bgFile).centerCrop().resize(width,height).into(it)
                }
            } else {
                val bgC = SimplePref.create(activity).backgroundColor().get()
                activity.findViewById<RelativeLayout>(R.id.activity_main)!!.setBackgroundColor(bgC)
            }
        }
    }

    fun stop() {
        picJob?.cancel()
    }

    /**
     * Returns true only when the image view exists and a non-empty path is stored; the path goes
     * into the view's tag so clearOrderPic keeps that file.
     */
    private fun showPic() : Boolean {
        val iv = activity.findViewById<ImageView>(R.id.backIv)
        try {
            activity.findViewById<RelativeLayout>(R.id.activity_main)?.setBackgroundColor(Color.argb(100,0,0,0))
            val lastestPicFilePath = SimplePref.create(activity).lastestPic().get()
            if(null!=iv && lastestPicFilePath.length > 0) {
                Picasso.with(activity).load(File(lastestPicFilePath)).centerCrop().resize(width,height).into(iv)
                iv.tag = lastestPicFilePath
                return true
            }
            return false
        } catch(e: FileNotFoundException) {
            e.printStackTrace()
            return false
        }

    }

    /**
     * Awaits the API response for a picture URL, then on the IO dispatcher downloads it
     * synchronously and writes a quality-100 JPEG named by the current time. The update time and
     * path are stored only after the file is written.
     */
    private suspend fun getPic() : String {
        val retofit = Retrofit.Builder().baseUrl(LogClient.ROOT).addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory()).build()
        val picApi = retofit.create(PicApi::class.java)
        val resp = picApi.getPic().await()
        Log.v("BackgroundManager", "resp.url:"+resp.url)
        return withContext(Dispatchers.IO) {
            val bitmap = Picasso.with(activity).load(resp.url).get()
            val lastestPicFile = File(activity.cacheDir, "xjb_${System.currentTimeMillis()}.jpg")
            lastestPicFile.outputStream().use { fout ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout)
            }
            SimplePref.create(activity).picLastUpdateTime().set(System.currentTimeMillis())
            SimplePref.create(activity).lastestPic().set(lastestPicFile.path)
            Log.v("BackgroundManager","lastestPic:${lastestPicFile.path}")
            lastestPicFile.path
        }
    }

    private suspend fun clearOrderPic() {
        val iv = activity.findViewById<ImageView>(R.id.backIv)
        // The tag is read before switching to the IO dispatcher, while still on the main thread
        // that owns the view.
        var nowPicPath: String? = null
        if(null!=iv && iv.tag is String) {
            nowPicPath = iv.tag as String
        }
        withContext(Dispatchers.IO) {
            val lastestPicPath = SimplePref.create(activity).lastestPic().get()
            // cached pictures other than the latest and the currently shown one
            val caches = activity.cacheDir.listFiles { file ->
                file.name.startsWith("xjb_") && file.name.endsWith(".jpg")  && lastestPicPath != file.path && nowPicPath != file.path
            }
            for (picfile in caches) {
                // The delete result is only logged; a file that fails to delete is retried on the
                // next cleanup.
                Log.v("BackgroundManager","filename:${picfile.name} delete:${picfile.delete()}")
            }
        }
    }
}
