package app.startup

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import androidx.core.content.getSystemService

/**
 * Returns true unless this process is listed under a name other than the package name.
 */
fun isMainProcess(context: Context): Boolean {
    return hasNoOtherAppProcess(context)
}

private fun hasNoOtherAppProcess(context: Context): Boolean {
    val pid = Process.myPid()
    // Throws if no ActivityManager is available.
    val manager = context.getSystemService<ActivityManager>()!!
    // A null process list counts as the main process.
    val runningAppProcesses = manager.runningAppProcesses ?: return true

    // Also true when this pid is not listed at all.
    return runningAppProcesses
        .none { it.pid == pid && it.processName != context.packageName }
}
