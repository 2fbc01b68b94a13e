// Stands in for the remote log library (remotelog.RemoteLog, not to be had) and its log service: it keeps
// the recent lines the app's log appender hands it and, on send, delivers them with the subject and
// report to the log endpoint (POST logs) of the app's backend setting.
package remotelog

import android.content.Context
import co.qualerex.routing.BackendSetting
import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

object RemoteLog {
    private const val MAX_LINES = 1000
    private val lines = ArrayDeque<JSONObject>()
    private var service: HttpUrl? = null
    private val client = OkHttpClient()

    @JvmStatic
    fun init(context: Context) {
        service = BackendSetting.baseUrl(context).resolve("logs")
    }

    @JvmStatic fun trace(tag: String, text: String) = keep("T", tag, text)
    @JvmStatic fun debug(tag: String, text: String) = keep("D", tag, text)
    @JvmStatic fun info(tag: String, text: String) = keep("I", tag, text)
    @JvmStatic fun warn(tag: String, text: String) = keep("W", tag, text)
    @JvmStatic fun error(tag: String, text: String) = keep("E", tag, text)
    @JvmStatic fun fatal(tag: String, text: String) = keep("F", tag, text)

    private fun keep(level: String, tag: String, text: String) = synchronized(lines) {
        lines.addLast(JSONObject().put("time", System.currentTimeMillis()).put("level", level).put("tag", tag).put("text", text))
        if (lines.size > MAX_LINES) lines.removeFirst()
    }

    /** Sends the kept lines with the subject and report; the lines sent are dropped once the service has them. */
    @JvmStatic
    fun sendLogs(subject: String?, report: String?) {
        val url = service ?: throw IllegalStateException("RemoteLog.init was not called")
        val sent = synchronized(lines) { lines.toList() }
        val body = JSONObject().put("subject", subject ?: JSONObject.NULL).put("report", report ?: JSONObject.NULL)
            .put("lines", JSONArray(sent))
        val request = Request.Builder().url(url).post(body.toString().toRequestBody("application/json".toMediaType())).build()
        client.newCall(request).execute().use {
            if (!it.isSuccessful) throw IOException("Sending logs failed: HTTP ${it.code}")
        }
        synchronized(lines) { repeat(sent.size) { if (lines.firstOrNull() === sent[it]) lines.removeFirst() } }
    }
}
