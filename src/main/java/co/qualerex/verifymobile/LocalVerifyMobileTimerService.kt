/*
 * Stores when a two-minute cooldown started and reports whether it has run out, treating a cleared
 * (null) start as elapsed. resetIfElapsed checks once, while cooldownElapsedFlow follows every
 * stored change and, when needed, waits out the remainder itself.
 */
package co.qualerex.verifymobile

import org.threeten.extra.Interval
import java.time.Instant
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.Serializable
import storage.DataStoreFactory

class LocalVerifyMobileTimerService(dataStoreFactory: DataStoreFactory) : TimerService {
    @Serializable
    data class TimerPreferences (
        @Serializable(with = InstantSerializer::class)
        val timestamp: Instant? = null,
    ){
        fun withTimestamp(timestamp: Instant?) = TimerPreferences(
            timestamp = timestamp
        )
    }

    private val dataStore = dataStoreFactory.createSerializable("verify_mobile_timer", PreferencesSerializer())

    // The cooldown lasts two minutes
    private fun isCooldownElapsed(prevTime: Instant?): Boolean {
        prevTime ?: return true
        val duration = Interval.of(prevTime, Instant.now()).toDuration()
        // toMinutes truncates, so 119 seconds gives 1 and still counts as cooling down.
        return duration.toMinutes() >= 2L
    }

    override suspend fun setTimestamp() {
        dataStore.updateData { it.withTimestamp(Instant.now()) }
    }

    override suspend fun resetIfElapsed(): Boolean {
        // Reads only the current stored value, then clears it once the cooldown is over.
        val elapsed = isCooldownElapsed(dataStore.data.first().timestamp)
        if (elapsed) {
            resetTimestamp()
        }
        return elapsed
    }

    override fun cooldownElapsedFlow() = flow {
        dataStore.data.collect { prefs ->
            val prevTime = prefs.timestamp

            val elapsed = isCooldownElapsed(prevTime)
            emit(elapsed)

            if (!elapsed) {
                val duration = Interval.of(prevTime, Instant.now()).toDuration()
                // With 45 seconds gone, this waits 120000 - 45000 = 75000 ms.
                val millisUntilReset = TimeUnit.MINUTES.toMillis(2L) - duration.toMillis()

                delay(millisUntilReset)

                // Clearing the store makes it emit again with null, and the repeated true that
                // follows is dropped by distinctUntilChanged.
                resetTimestamp()
                emit(true)
            }
        }
    }.distinctUntilChanged()

    suspend fun resetTimestamp() {
        dataStore.updateData { it.withTimestamp(null) }
    }
}
