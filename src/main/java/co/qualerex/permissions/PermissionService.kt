package co.qualerex.permissions

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The app's runtime permissions. */
interface PermissionService {
    fun observePermissions(): Flow<PermissionChecker>

    /** Asks for a permission; true once it is granted. */
    suspend fun request(permission: String): Boolean
}

fun interface PermissionChecker {
    fun check(permission: String): PermissionStatus
}

sealed interface PermissionStatus {
    object Granted : PermissionStatus

    /** deniedPermanently: the system no longer shows its prompt, only settings can grant it. */
    data class Denied(val deniedPermanently: Boolean) : PermissionStatus
}

object PermissionRequests {
    suspend fun request(service: PermissionService, permission: String): Boolean = service.request(permission)
}

/**
 * Reads the grants from the package manager. The system prompt needs an activity: a screen hands
 * one in through [prompt]; without one a request reports the current grant.
 */
class RealPermissionService(private val context: Context) : PermissionService {
    var prompt: (suspend (String) -> Boolean)? = null

    private fun status(permission: String): PermissionStatus =
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            PermissionStatus.Granted
        } else {
            PermissionStatus.Denied(deniedPermanently = false)
        }

    override fun observePermissions(): Flow<PermissionChecker> = flow {
        emit(PermissionChecker { status(it) })
    }

    override suspend fun request(permission: String): Boolean =
        status(permission) == PermissionStatus.Granted || prompt?.invoke(permission) == true
}
