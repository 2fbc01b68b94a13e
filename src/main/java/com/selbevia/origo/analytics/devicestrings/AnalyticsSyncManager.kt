/*
 * Queues analytics events in SdsStore and sends them to a remote source in batches. trackEvent
 * stores each event on an IO coroutine, counts the pending events and hands the count to
 * trimBatch. trimBatch either submits an immediate send once the count reaches the presenter's
 * batch limit or schedules a sync through the repository. A send needs the network; it fetches a
 * batch and, unless the payload equals a decoded marker string, streams it through EventSyncer.
 * Each success deletes the sent ids and starts another send; a 401 re-authenticates with stored
 * values first. Three private objects build string constants, caching reflectively found helper
 * methods in RuntimeClasses.methodCache.
 */
package com.selbevia.origo.analytics.devicestrings

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import batch.BatchResult
import com.selbevia.origo.analytics.data.remote.RemoteAnalyticsDataSource
import com.selbevia.origo.analytics.data.sds.common.SdsStore
import com.selbevia.origo.analytics.error.AnalyticsError
import com.selbevia.origo.analytics.error.MelErrorCode
import com.selbevia.origo.analytics.presentation.MelConfig
import com.strings.support.IndexHolder
import com.strings.support.IndexPair
import connectivity.ConnectivityChecker
import connectivity.ConnectivityMonitor
import app.crypto.Result
import runtime.RuntimeClasses
import tasks.AnalyticsRepository
import java.lang.reflect.Method
import kotlin.math.sign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.launchIn
import org.json.JSONObject

/**
 * Connects the store, the repository's scheduling and the remote sync; when errorCallback is null,
 * network and send errors are dropped without any report.
 */
internal class AnalyticsSyncManager(
    context: Context,
    private val presenter: MelConfig,
    private val repository: AnalyticsRepository,
    private val errorCallback: ((AnalyticsError) -> Unit)?
) {

    /**
     * Checked at the start of every send attempt, so no batch is read from the store while the
     * device is offline.
     */
    private var networkMonitor: ConnectivityChecker = ConnectivityMonitor(context)
    /**
     * Built from the same presenter; its syncEvents flow supplies the results that handleResult
     * processes.
     */
    private val stateHolder = EventSyncer(presenter)

    // ------------------------------------------------------------------------
    // SENDING EVENTS
    // ------------------------------------------------------------------------

    private fun requestFlush() {
        // The lambda runs when the repository fires the scheduled sync, and then takes the same
        // online-checked path as an immediate send, using the batch limit as the fetch size.
        repository.scheduleSync(presenter.getBatchSyncInterval()) {
            sendWhenOnline(presenter.getBatchLimit())
        }
    }

    /**
     * If the network is available, fetches the next batch and sends it;
     * otherwise reports the missing network to the error callback.
     */
    private fun sendWhenOnline(batchLimit: Int) {
        // The check comes before any coroutine is started, so an offline attempt leaves every
        // stored event in place to be sent by a later trigger.
        if (!networkMonitor.isNetworkAvailable()) {
            errorCallback?.invoke(
                AnalyticsError(
                    MelErrorCode.MEL_NETWORK_NOT_AVAILABLE.name,
                    MelErrorCode.MEL_NETWORK_NOT_AVAILABLE.message
                )
            )
            // Nothing is rescheduled here; the next send happens only when trackEvent, a scheduled
            // sync or a later success calls this method again.
            return
        }

        // A new CoroutineScope is created for each attempt and is not tied to this object, so an
        // attempt already started keeps running on the IO dispatcher until fetchAndCompare
        // returns.
        CoroutineScope(Dispatchers.IO).launch {
            fetchAndCompare(batchLimit)
        }
    }

    /**
     * Stores an event and then checks the number of pending events.
     */
    fun trackEvent(eventName: String, payload: JSONObject, timestamp: Long) {
        // The store write and count run inside the repository's submitted block and then on an IO
        // coroutine, so the caller's thread never waits for the database.
        repository.submit {
            CoroutineScope(Dispatchers.IO).launch {
                launchSend(eventName, payload, timestamp)
            }
        }
    }

    /**
     * Submits a send of the pending events through the repository.
     */
    fun clearStorage() {
        // Despite its name, this method deletes nothing itself; events are removed only in
        // handleResult after a successful send.
        repository.submitClear {
            sendWhenOnline(presenter.getBatchLimit())
        }
    }

    /**
     * Sends right away once [limit] reaches presenter.getBatchLimit(); otherwise schedules a sync.
     */
    fun trimBatch(limit: Int) {
        // With a batch limit of 20, a count of 20 or more triggers the immediate send, while a
        // count of 19 only schedules a sync for the configured interval.
        if (presenter.getBatchLimit() <= limit) {
            clearStorage()
            return
        }
        // Every stored event below the limit reaches this call, so scheduleSync is requested once
        // per tracked event.
        requestFlush()
    }


    // ------------------------------------------------------------------------
    // INTERNAL ACTIONS
    // ------------------------------------------------------------------------

    /**
     * Stores a single event and re-evaluates the pending event count.
     */
    private suspend fun launchSend(eventName: String, payload: JSONObject, timestamp: Long) {
        // The fourth value handed to insertEvent comes from SendEventStrings.decode, whose offset
        // is computed at run time from a platform call rather than written as a literal; intern()
        // returns the pooled instance of the result.
        val s1 = SendEventStrings.decode(null, 127 - Gravity.getAbsoluteGravity(0, 0), null, "").intern()

        // The insert must finish before countEvents so that the count passed on to trimBatch
        // includes the event just stored.
        SdsStore.insertEvent(eventName, payload, timestamp, s1)
        val count = SdsStore.countEvents()
        trimBatch(count)
    }

    /**
     * Fetches a batch from the store and pushes it unless its payload
     * equals the stored marker.
     */
    private suspend fun fetchAndCompare(pageId: Int) {
        // pageId receives the batch limit forwarded by sendWhenOnline, so it sets how many events
        // one batch may hold.
        val result = SdsStore.fetchBatch(pageId)
        val syncResult: BatchResult = result

        val s = syncResult.payload
        // The ids are kept apart from the payload so that exactly these events can be deleted once
        // the remote side accepts them.
        val list = syncResult.eventIds

        // The payload is compared with this decoded marker; when they are equal nothing is sent,
        // which ends the chain of sends started by earlier successes.
        val s2 = FetchBatchStrings.decode(true, "", intArrayOf()).intern()

        if (s != s2) {
            // The flow is collected in the repository's scope, not in the IO scope that called
            // this method, and handleResult runs for every emitted result with the same id list.
            val flow = stateHolder.syncEvents(s)
            flow
                .onEach { result ->
                    handleResult(result, list)
                }
                .launchIn(repository.scope())
        }
    }

    /**
     * Handle each result from the remote source.
     * On success => delete the sent events and continue. On 401 => refresh the
     * stored credentials and continue. Other errors go to the error callback.
     */
    private suspend fun handleResult(result: Result<JSONObject>, names: List<String>) {
        // Result has two cases handled here; success continues the send loop, and an error either
        // re-authenticates or is reported.
        when (result) {
            is Result.Success -> {
                // Deleting before the next send keeps the following fetchBatch from returning the
                // same events again.
                SdsStore.deleteEvents(names)
                sendWhenOnline(presenter.getBatchLimit())
            }
            is Result.ErrorResult<*> -> {
                // Only a value of 401 leads to re-authentication; any other error value goes
                // directly to the callback in the outer else branch.
                if (result.getValue() == 401) {
                    // A fresh RemoteAnalyticsDataSource is made for each 401, built from the same
                    // presenter as the rest of this class.
                    val remote = RemoteAnalyticsDataSource(presenter)

                    // The first stored credential is read under a key decoded from
                    // ResultHandlerStrings; a missing value becomes an empty string rather than
                    // stopping the retry.
                    val s = SdsStore.readValue(
                        ResultHandlerStrings.decode(
                            null, 127 - (ViewConfiguration.getKeyRepeatDelay() shr 16), null, ""
                        ).intern()
                    )
                    val s3 = s ?: ""
                    val minVolume = AudioTrack.getMinVolume()
                    // The second stored value is read the same way, its decode offset chosen from
                    // the sign of AudioTrack.getMinVolume() through the if-chain below.
                    val s1 = SdsStore.readValue(
                        ResultHandlerStrings.decode(
                            null,
                            127 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                            null,
                            ""
                        ).intern()
                    )
                    val s2 = s1 ?: ""

                    val a4 = remote.authenticate(s3, s2)

                    // Both a successful response and a present message are needed; otherwise the
                    // original 401 error, not the authentication response, is what reaches the
                    // callback.
                    if (a4.isSuccessful && a4.hasMessage()) {
                        // success -> parse JSON -> store the new value -> continue sending
                        val key = ResultHandlerStrings.decode(
                            null, TextUtils.lastIndexOf("", '0', 0, 0) + 128, null, ""
                        ).intern()
                        // If the message is not valid JSON, or the decoded field is missing,
                        // org.json throws, and the exception leaves handleResult inside the flow
                        // collection.
                        val object1 = JSONObject(a4.message ?: "")
                        // The new value is written under a decoded key before the retry, so the
                        // next send reads the refreshed value.
                        SdsStore.writeValue(
                            key,
                            object1.getString(
                                ResultHandlerStrings.decode(
                                    null, 128 - SystemClock.elapsedRealtimeNanos().sign, null, ""
                                ).intern()
                            )
                        )
                        // The send restarts from a new fetch, so the batch that got the 401 is
                        // fetched again and resent.
                        sendWhenOnline(presenter.getBatchLimit())
                    } else {
                        errorCallback?.invoke(result.getError())
                    }
                } else {
                    errorCallback?.invoke(result.getError())
                }
            }
        }
    }
}

/**
 * Decoding tables and routine for the string constants used when storing an event.
 */
private object SendEventStrings {
    /**
     * keyBytes drives methodName, alphabet is the lookup table indexed during decoding, and
     * charKey is passed to the reflective shift lookup.
     */
    private val keyBytes: ByteArray? = byteArrayOf()
    private val alphabet: CharArray? = charArrayOf()
    private val charKey = -1833117966
    private val useChars = true
    private val useBytes = true

    /**
     * The branches are tried in the order bytes, chars, then codes, and the first enabled flag
     * returns; each branch reads its input from the last element to the first, so output comes out
     * reversed.
     */
    fun decode(codes: IntArray?, offset: Int, chars: String?, bytes: String?): String {
        // The bytes string becomes a byte array through java.lang.String.getBytes with a named
        // charset; a null bytes argument leaves encoded null.
        val encoded = (bytes as java.lang.String?)?.getBytes("")
        val encodedChars = chars?.toCharArray()
        // IndexPair carries the loop index and length; in the bytes and chars branches the index
        // is advanced by a reflective call, not by this code.
        val counter = IndexPair()
        var table = alphabet
        // When the table exists, every character is passed through a reflected static method
        // taking an Int; the mapped copy is used for this call only and alphabet keeps its
        // original contents.
        if (table != null) {
            val mapped = CharArray(table.size)
            for (index in table.indices) {
                mapped[index] = try {
                    // methodCache is shared by key, and SendEventStrings and ResultHandlerStrings
                    // use the same keys, so whichever object loads a method first fills the entry
                    // for both.
                    var method = RuntimeClasses.methodCache[947494422]
                    if (method == null) {
                        val type = RuntimeClasses.loadClass(
                            86 - Gravity.getAbsoluteGravity(0, 0),
                            18 - (ViewConfiguration.getTapTimeout() shr 16),
                            (1 - ViewConfiguration.getGlobalActionKeyTimeout().sign).toChar()
                        ) as Class<*>
                        method = type.getMethod(methodName(-1, 1, 0), Int::class.javaPrimitiveType)
                        RuntimeClasses.methodCache[947494422] = method
                    }
                    (method as Method).invoke(null, table[index].code) as Char
                } catch (e: Throwable) {
                    // Reflective invoke wraps failures in InvocationTargetException; rethrowing
                    // the cause gives the caller the exception the helper itself threw.
                    throw e.cause ?: e
                }
            }
            table = mapped
        }
        // shift is computed once per call from charKey and subtracted from every output character.
        val shift = try {
            var method = RuntimeClasses.methodCache[-1596037560]
            if (method == null) {
                val type = RuntimeClasses.loadClass(
                    (ViewConfiguration.getEdgeSlop() shr 16) + 1026,
                    21 - ViewConfiguration.getZoomControlsTimeout().sign,
                    ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 4204).toChar()
                ) as Class<*>
                method = type.getMethod(methodName(-1, 2, 0), Int::class.javaPrimitiveType)
                RuntimeClasses.methodCache[-1596037560] = method
            }
            (method as Method).invoke(null, charKey) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        if (useBytes) {
            // The bytes branch requires non-null bytes; a null argument throws
            // NullPointerException here.
            counter.length = encoded!!.size
            val output = CharArray(counter.length)
            counter.index = 0
            while (counter.index < counter.length) {
                val index = counter.index
                // Output position index reads the input from the end, so with length 3 index 0
                // takes encoded[2]; the signed byte plus offset selects the table entry.
                output[index] = table!![encoded[counter.length - 1 - index] + offset] - shift
                // The loop depends on this reflected call to advance counter.index; if it did not,
                // the while condition would never become false.
                try {
                    var method = RuntimeClasses.methodCache[1832922137]
                    if (method == null) {
                        val type = RuntimeClasses.loadClass(
                            Color.argb(0, 0, 0, 0) + 713,
                            KeyEvent.normalizeMetaState(0) + 19,
                            (17963 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                        ) as Class<*>
                        method = type.getMethod(methodName(-1, 0, 0), Any::class.java, Any::class.java)
                        RuntimeClasses.methodCache[1832922137] = method
                    }
                    (method as Method).invoke(null, counter, counter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(output)
        }
        if (useChars) {
            counter.length = encodedChars!!.size
            val output = CharArray(counter.length)
            counter.index = 0
            while (counter.index < counter.length) {
                val index = counter.index
                // Unlike the bytes branch, the chars branch subtracts offset from each character
                // code before the table lookup.
                output[index] = table!![encodedChars[counter.length - 1 - index].code - offset] - shift
                try {
                    var method = RuntimeClasses.methodCache[1832922137]
                    if (method == null) {
                        val type = RuntimeClasses.loadClass(
                            SystemClock.elapsedRealtimeNanos().sign + 712,
                            (ViewConfiguration.getPressedStateDuration() shr 16) + 19,
                            (17964 - TextUtils.indexOf("", "")).toChar()
                        ) as Class<*>
                        method = type.getMethod(methodName(-1, 0, 0), Any::class.java, Any::class.java)
                        RuntimeClasses.methodCache[1832922137] = method
                    }
                    (method as Method).invoke(null, counter, counter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(output)
        }
        // The codes branch advances its own index at the end of each pass instead of calling the
        // reflected counter method.
        counter.length = codes!!.size
        val output = CharArray(counter.length)
        counter.index = 0
        while (counter.index < counter.length) {
            val index = counter.index
            output[index] = table!![codes[counter.length - 1 - index] - offset] - shift
            counter.index = index + 1
        }
        return String(output)
    }

    /**
     * Produces a byte string of length*4+1 bytes, starting from seed+113 and subtracting one
     * keyBytes entry per further byte; ISO_8859_1 maps each byte to one character, and length 0
     * yields a single character.
     */
    private fun methodName(start: Int, seed: Int, length: Int): String {
        val bytes = keyBytes
        val size = length * 4 + 1
        var position = start + 4
        var value = seed + 113
        val output = ByteArray(size)
        // With no key table the first value becomes position minus value; later bytes would still
        // need keyBytes.
        if (bytes == null) {
            value = position - value
        }
        var index = 0
        while (true) {
            output[index] = value.toByte()
            index++
            if (index == size) {
                return String(output, Charsets.ISO_8859_1)
            }
            position++
            value -= bytes!![position]
        }
    }
}

/**
 * Decoding tables and routine for the string constants used when handling a send result.
 */
private object ResultHandlerStrings {
    private val keyBytes: ByteArray? = byteArrayOf()
    private val alphabet: CharArray? = charArrayOf()
    private val charKey = -1833117954
    private val useChars = true
    private val useBytes = true

    /**
     * The same branch order and reversed reading as in SendEventStrings apply; only the platform
     * expressions used for the reflective lookups differ.
     */
    fun decode(codes: IntArray?, offset: Int, chars: String?, bytes: String?): String {
        val encoded = (bytes as java.lang.String?)?.getBytes("")
        val encodedChars = chars?.toCharArray()
        val counter = IndexPair()
        var table = alphabet
        if (table != null) {
            val mapped = CharArray(table.size)
            for (index in table.indices) {
                mapped[index] = try {
                    var method = RuntimeClasses.methodCache[947494422]
                    if (method == null) {
                        val type = RuntimeClasses.loadClass(
                            86 - ExpandableListView.getPackedPositionForGroup(0).sign,
                            (ViewConfiguration.getFadingEdgeLength() shr 16) + 18,
                            ExpandableListView.getPackedPositionType(0L).toChar()
                        ) as Class<*>
                        method = type.getMethod(methodName(0, 0, 1), Int::class.javaPrimitiveType)
                        RuntimeClasses.methodCache[947494422] = method
                    }
                    (method as Method).invoke(null, table[index].code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            table = mapped
        }
        val shift = try {
            var method = RuntimeClasses.methodCache[-1596037560]
            if (method == null) {
                val type = RuntimeClasses.loadClass(
                    ImageFormat.getBitsPerPixel(0) + 1027,
                    68 - AndroidCharacter.getMirror('0').code,
                    (ExpandableListView.getPackedPositionChild(0L) + 4205).toChar()
                ) as Class<*>
                method = type.getMethod(methodName(0, 0, 2), Int::class.javaPrimitiveType)
                RuntimeClasses.methodCache[-1596037560] = method
            }
            (method as Method).invoke(null, charKey) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        if (useBytes) {
            counter.length = encoded!!.size
            val output = CharArray(counter.length)
            counter.index = 0
            while (counter.index < counter.length) {
                val index = counter.index
                // The bytes-branch lookup adds offset to the signed byte, as in SendEventStrings,
                // so callers' offsets mean the same thing in both objects.
                output[index] = table!![encoded[counter.length - 1 - index] + offset] - shift
                try {
                    var method = RuntimeClasses.methodCache[1832922137]
                    if (method == null) {
                        val type = RuntimeClasses.loadClass(
                            714 - ViewConfiguration.getGlobalActionKeyTimeout().sign,
                            KeyEvent.normalizeMetaState(0) + 19,
                            (17964 - View.resolveSizeAndState(0, 0, 0)).toChar()
                        ) as Class<*>
                        method = type.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                        RuntimeClasses.methodCache[1832922137] = method
                    }
                    (method as Method).invoke(null, counter, counter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(output)
        }
        if (useChars) {
            counter.length = encodedChars!!.size
            val output = CharArray(counter.length)
            counter.index = 0
            while (counter.index < counter.length) {
                val index = counter.index
                output[index] = table!![encodedChars[counter.length - 1 - index].code - offset] - shift
                try {
                    var method = RuntimeClasses.methodCache[1832922137]
                    if (method == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val type = RuntimeClasses.loadClass(
                            713 - (Process.myPid() shr 22),
                            (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 19,
                            (Process.getGidForName("") + 17965).toChar()
                        ) as Class<*>
                        method = type.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                        RuntimeClasses.methodCache[1832922137] = method
                    }
                    (method as Method).invoke(null, counter, counter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(output)
        }
        counter.length = codes!!.size
        val output = CharArray(counter.length)
        counter.index = 0
        while (counter.index < counter.length) {
            val index = counter.index
            output[index] = table!![codes[counter.length - 1 - index] - offset] - shift
            counter.index = index + 1
        }
        return String(output)
    }

    /**
     * Parameters are ordered start, length, seed here; position starts at start*4+4 and the output
     * holds length*4+1 bytes.
     */
    private fun methodName(start: Int, length: Int, seed: Int): String {
        val bytes = keyBytes
        val last = length * 4
        var position = start * 4 + 4
        var value = seed + 113
        val output = ByteArray(last + 1)
        var index: Int
        var step: Int
        if (bytes == null) {
            step = last
            index = 0
        } else {
            // With keyBytes present the first byte is the seed value itself, and length 0 returns
            // right after writing it.
            output[0] = value.toByte()
            if (last == 0) {
                return String(output, Charsets.ISO_8859_1)
            }
            index = 1
            step = bytes[position].toInt()
        }
        // Each pass subtracts the current step before writing, then reads the next step from
        // keyBytes; the loop ends after writing index last.
        while (true) {
            position++
            value -= step
            output[index] = value.toByte()
            if (index == last) {
                break
            }
            index++
            step = bytes!![position].toInt()
        }
        return String(output, Charsets.ISO_8859_1)
    }
}

/**
 * Decoding tables and routine for the string constants used when fetching a batch.
 */
private object FetchBatchStrings {
    private val keyBytes: ByteArray? = byteArrayOf()
    private val alphabet: CharArray? = charArrayOf()

    /**
     * params must hold at least four entries: start and length of the table slice, shift count and
     * rotation.
     */
    fun decode(reverse: Boolean, encoded: String?, params: IntArray): String {
        val bytes = encoded?.toByteArray(Charsets.ISO_8859_1)
        val counter = IndexHolder()
        val start = params[0]
        val length = params[1]
        val shiftCount = params[2]
        val rotation = params[3]
        var table = alphabet
        if (table != null) {
            val mapped = CharArray(table.size)
            for (index in table.indices) {
                mapped[index] = try {
                    var method = RuntimeClasses.methodCache[1383571807]
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val type = RuntimeClasses.loadClass(
                            422 - View.getDefaultSize(0, 0),
                            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 18,
                            (59241 - Color.green(0)).toChar()
                        ) as Class<*>
                        method = type.getMethod(methodName(0, -1, 0), Int::class.javaPrimitiveType)
                        RuntimeClasses.methodCache[1383571807] = method
                    }
                    (method as Method).invoke(null, table[index].code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            table = mapped
        }
        var chars = CharArray(length)
        // Copies length characters from the table starting at start; the slice must lie within the
        // table.
        System.arraycopy(table, start, chars, 0, length)
        if (bytes != null) {
            val output = CharArray(length)
            counter.index = 0
            var previous = '\u0000'
            while (counter.index < length) {
                val index = counter.index
                // A byte value of 1 selects one reflected helper and any other value the other;
                // both take the current character and the previous output, so each result depends
                // on the one before it.
                if (bytes[index].toInt() == 1) {
                    output[index] = try {
                        var method = RuntimeClasses.methodCache[140772692]
                        if (method == null) {
                            val type = RuntimeClasses.loadClass(
                                SystemClock.elapsedRealtimeNanos().sign + 103,
                                19 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                Color.argb(0, 0, 0, 0).toChar()
                            ) as Class<*>
                            val first = keyBytes!!.size.toByte()
                            val second = (first - 5).toByte()
                            method = type.getMethod(
                                methodName(first.toInt(), second.toInt(), (second + 1).toByte().toInt()),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            RuntimeClasses.methodCache[140772692] = method
                        }
                        (method as Method).invoke(null, chars[index].code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    output[index] = try {
                        var method = RuntimeClasses.methodCache[-1188699739]
                        if (method == null) {
                            val type = RuntimeClasses.loadClass(
                                TextUtils.indexOf("", "") + 211,
                                25 - TextUtils.indexOf("", "", 0),
                                (MotionEvent.axisFromString("") + 39765).toChar()
                            ) as Class<*>
                            method = type.getMethod(
                                methodName(6, -1, 0),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            RuntimeClasses.methodCache[-1188699739] = method
                        }
                        (method as Method).invoke(null, chars[index].code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // previous is updated only after the output is written, so the first character is
                // combined with the NUL character.
                previous = output[counter.index]
                try {
                    var method = RuntimeClasses.methodCache[33837334]
                    if (method == null) {
                        val type = RuntimeClasses.loadClass(
                            160 - ViewConfiguration.getGlobalActionKeyTimeout().sign,
                            Gravity.getAbsoluteGravity(0, 0) + 26,
                            (1 - ViewConfiguration.getGlobalActionKeyTimeout().sign).toChar()
                        ) as Class<*>
                        method = type.getMethod(methodName(5, -1, 0), Any::class.java, Any::class.java)
                        RuntimeClasses.methodCache[33837334] = method
                    }
                    (method as Method).invoke(null, counter, counter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            chars = output
        }
        // Rotates left by rotation: for "abcde" and rotation 2, the copy's first two characters
        // move to the end, giving "cdeab".
        if (rotation > 0) {
            val copy = CharArray(length)
            System.arraycopy(chars, 0, copy, 0, length)
            val split = length - rotation
            System.arraycopy(copy, 0, chars, split, rotation)
            System.arraycopy(copy, rotation, chars, 0, split)
        }
        // Reversal happens after the rotation, so the two steps do not commute; "cdeab" reversed
        // becomes "baedc".
        if (reverse) {
            val output = CharArray(length)
            counter.index = 0
            while (counter.index < length) {
                val index = counter.index
                output[index] = chars[length - index - 1]
                counter.index = index + 1
            }
            chars = output
        }
        // Each character is lowered by params[2], the same value as shiftCount; a count of zero or
        // less leaves the characters unchanged.
        if (shiftCount > 0) {
            counter.index = 0
            while (counter.index < length) {
                val index = counter.index
                chars[index] = chars[index] - params[2]
                counter.index = index + 1
            }
        }
        return String(chars)
    }

    /**
     * Builds length*4+1 bytes starting at seed+98; with keyBytes null the start value is lowered
     * by position, while each further byte subtracts the next keyBytes entry.
     */
    private fun methodName(seed: Int, start: Int, length: Int): String {
        val last = length * 4
        var value = seed + 98
        var position = start + 4
        val bytes = keyBytes
        val output = ByteArray(last + 1)
        var index = -1
        if (bytes == null) {
            value -= position
        }
        while (true) {
            index++
            position++
            output[index] = value.toByte()
            if (index == last) {
                return String(output, Charsets.ISO_8859_1)
            }
            value -= bytes!![position]
        }
    }
}
