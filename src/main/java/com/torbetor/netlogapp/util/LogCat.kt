package com.torbetor.netlogapp.util

import android.content.Context
import com.torbetor.netlogapp.api.LogClient
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.LinkedBlockingDeque
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object LogCat {
    data class LogData(val tag: String, val msg: String? = null, val timestamp: Long = System.currentTimeMillis())

    private var netJob: Job? = null
    /**
     * Unbounded FIFO of pending entries; they are sent strictly in insertion order, one at a time.
     */
    private val netQueue = LinkedBlockingDeque<LogData>()
    private var device: String=""

    /**
     * Only enqueues; nothing is sent until start() has launched the sender.
     */
    fun n(tag: String, content: String?) {
        netQueue.add(LogData(tag, content))
    }
    fun start(context: Context,appid:String){
        device=context.android_id()
        // Cancelling any earlier job keeps a single sender draining the queue. A job stops only at
        // a suspension point, so the new sender waits until the earlier one has ended.
        netJob?.cancel()
        val oldJob = netJob

        netJob=GlobalScope.launch (Dispatchers.IO){
            oldJob?.join()
            saveLog2Net(context,appid)
        }
    }
    fun stop(context: Context){
        // The queue is not cleared, so a later start() resumes with the unsent entries.
        netJob?.cancel()

    }
    private suspend fun saveLog2Net(context: Context,appid:String){
        // A cancelled sender starts no further send.
        while (coroutineContext.isActive){
            if(netQueue.isEmpty()){
                delay(1000)
                continue
            }
            // the entry is only dropped after a successful send; on failure it is retried after a minute
            try {
                val data=netQueue.first()
                // Produces "<formatted timestamp> tag:msg"; a null msg is rendered as the text
                // "null".
                val log=Date(data.timestamp).toString("yyyy-MM-dd HH:mm:ss:SSS")+" "+data.tag+":"+data.msg
                val c = LogClient.get(context).send(appid, device, "info", log)
                // A send under way is finished when cancelled, so its entry is not sent again.
                withContext(NonCancellable) { c.await() }
                netQueue.removeFirst()

            }catch (e:Exception){
                e.printStackTrace()
                delay(1000*60)
            }
        }
    }
}

/**
 * Creates a new SimpleDateFormat per call, using the default locale and time zone.
 */
fun Date.toString(format: String): String {
    val sdf = SimpleDateFormat(format)
    return sdf.format(this)
}
