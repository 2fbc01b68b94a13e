package appupdate

import kotlinx.coroutines.flow.Flow

/** The store's in-app update: whether a newer version is offered, its download and install. */
interface AppUpdateService {
    fun updateState(): Flow<UpdateState>

    suspend fun startUpdate(updateType: UpdateState.Available.UpdateType)

    fun install()
}

sealed interface UpdateState {
    object UpToDate : UpdateState

    data class Available(val updateType: UpdateType) : UpdateState {
        enum class UpdateType { Flexible, Immediate }
    }

    data class Downloading(val bytesDownloaded: Long, val totalBytes: Long) : UpdateState

    /** A flexible update is downloaded and waits for install(). */
    object Downloaded : UpdateState

    data class Error(val error: Throwable) : UpdateState
}
