package co.qualerex.logging

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import org.apache.log4j.helpers.CountingQuietWriter
import org.apache.log4j.spi.ErrorHandler
import java.io.Writer

internal class AsyncCountingQuietWriter(
    writer: Writer,
    eh: ErrorHandler
) : CountingQuietWriter(writer, eh), CoroutineScope by CoroutineScope(Dispatchers.IO) {
    // Unlimited capacity, so offering a line never has to wait
    private val logLinesChannel = Channel<String>(Int.MAX_VALUE)

    init {
        // One consumer writes lines in channel order on IO; runCatching wraps the whole loop, so
        // the first failed write ends all later writing.
        launch {
            runCatching {
                for (it in logLinesChannel) {
                    super.write(it)
                }
            }
        }
    }

    override fun close() {
        logLinesChannel.close()
        super.close()
    }

    override fun flush() = launch { runCatching { super.flush() } }.let { Unit }

    /**
     * Null strings and lines written after close are dropped.
     */
    override fun write(string: String?) {
        if (string != null && !logLinesChannel.isClosedForSend) {
            logLinesChannel.trySend(string)
        }
    }
}
