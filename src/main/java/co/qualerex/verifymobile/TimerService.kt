package co.qualerex.verifymobile

import kotlinx.coroutines.flow.Flow

/** The cool-down between SMS code requests. */
interface TimerService {
    /** Starts the cool-down now. */
    suspend fun setTimestamp()

    /** True (and the cool-down cleared) when it has run out or none was running. */
    suspend fun resetIfElapsed(): Boolean

    /** Whether a new code may be requested; turns true when the cool-down ends. */
    fun cooldownElapsedFlow(): Flow<Boolean>
}
