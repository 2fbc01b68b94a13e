package co.qualerex.pass

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.app.ServiceCompat
import app.res.R
import co.qualerex.site.exitChannel
import kotlin.coroutines.resume
import kotlin.time.TimeSource
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger
import notification.NotificationFactory

/**
 * Holds the app in the foreground while a visit is settled with the backend: a foreground app's
 * network is not blocked, as a background app's may be.
 */
class VisitService : Service() {
    private val logger = Logger(VisitService::class.java.name)

    private val binder = VisitBinder()

    inner class VisitBinder : Binder() {
        val service: VisitService get() = this@VisitService
    }

    override fun onBind(intent: Intent): IBinder = binder

    /** Goes to the foreground with a notice about the visit to [siteName]; hand the mark to [endVisit]. */
    fun startVisit(siteName: String): TimeSource.Monotonic.ValueTimeMark {
        val notification = NotificationFactory(this, exitChannel()).builder()
            .setContentTitle(getString(R.string.visit_in_progress, siteName))
            .build()
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC else 0
        ServiceCompat.startForeground(this, NOTIFICATION_ID, notification, type)
        return TimeSource.Monotonic.markNow()
    }

    fun endVisit(token: TimeSource.Monotonic.ValueTimeMark) {
        logger.debug("Visit settled after ${token.elapsedNow()}")
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
    }

    /** A bound service, until [unbind]. */
    class Binding(val service: VisitService, private val connection: ServiceConnection) {
        fun unbind(context: Context) = context.unbindService(connection)
    }

    companion object {
        private const val NOTIFICATION_ID = 0x7151

        /** Binds the service; null when it can't be bound. */
        suspend fun bind(context: Context): Binding? = suspendCancellableCoroutine { continuation ->
            val connection = object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName, service: IBinder) {
                    if (continuation.isActive) continuation.resume(Binding((service as VisitBinder).service, this))
                }

                override fun onServiceDisconnected(name: ComponentName) {}

                override fun onNullBinding(name: ComponentName) {
                    context.unbindService(this)
                    if (continuation.isActive) continuation.resume(null)
                }
            }
            continuation.invokeOnCancellation { runCatching { context.unbindService(connection) } }
            if (!context.bindService(Intent(context, VisitService::class.java), connection, Context.BIND_AUTO_CREATE)) {
                runCatching { context.unbindService(connection) }
                continuation.resume(null)
            }
        }
    }
}
