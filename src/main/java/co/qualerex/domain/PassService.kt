package co.qualerex.domain

import app.pass.PassState
import co.qualerex.api.Pass
import kotlinx.coroutines.flow.Flow

/** The user's passes as the app holds them. */
interface PassService {
    /** Fetches the passes again, e.g. after a check-in made a new one. */
    suspend fun refresh()

    /** The pass the user holds now (active or pending approval), or null. */
    fun currentPass(): Flow<PassState.Pass?>

    /** The info page of the current pass (contacts, documents, ...), or null without one. */
    fun results(): Flow<PassResult?>

    /** Every pass the user has had, newest first. */
    fun checkIns(): Flow<List<Pass>>
}

fun PassService.observePass(): Flow<PassState.Pass?> = currentPass()
