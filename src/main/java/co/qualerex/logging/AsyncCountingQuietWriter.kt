/*
 * A log4j counting writer that moves the actual writing onto a background coroutine on
 * Dispatchers.IO. write and flush only queue entries in a channel. A single consumer coroutine
 * drains the channel in order, passing strings to the superclass write, which also counts them,
 * and null entries to the superclass flush. close stops new entries, waits until the queue is
 * drained and then closes the underlying writer.
 */
package co.qualerex.logging

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.apache.log4j.helpers.CountingQuietWriter
import org.apache.log4j.spi.ErrorHandler
import java.io.Writer

internal class AsyncCountingQuietWriter(
    writer: Writer,
    eh: ErrorHandler
) : CountingQuietWriter(writer, eh), CoroutineScope by CoroutineScope(Dispatchers.IO) {
    // Unlimited capacity, so offering a line never has to wait; a null entry requests a flush
    private val logLinesChannel = Channel<String?>(Int.MAX_VALUE)

    private val consumer: Job

    init {
        consumer = launch {
            // If the superclass throws, the exception is swallowed and the loop ends, so entries
            // still in the queue are not written.
            runCatching {
                for (it in logLinesChannel) {
                    // With one consumer, flushes and writes happen in the same order they were
                    // queued.
                    if (it == null) super.flush() else super.write(it)
                }
            }
        }
    }

    override fun close() {
        logLinesChannel.close()
        // Joining before super.close lets every queued line reach the writer before it is closed.
        runBlocking { consumer.join() }
        super.close()
    }

    /**
     * The result of trySend is ignored, so a flush request after close is simply dropped.
     */
    override fun flush() = logLinesChannel.trySend(null).let { Unit }

    override fun write(string: String?) {
        // Null strings and any writes after close are dropped without an error.
        if (string != null && !logLinesChannel.isClosedForSend) {
            logLinesChannel.trySend(string)
        }
    }
}
