/*
 * Base helper for a fixed set of runtime permissions, wrapping the AndroidX permission checks and
 * requests and choosing which explanation string to show. getPermissionStringRes uses isDenied to
 * pick the settings text once no permission would show a rationale, and openAppSettings sends the
 * user to this app's system details screen for that case.
 */
package co.qualerex

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.res.ResourceIds

open class PermissionHelper(
    protected val permissions: Array<String>
) {

    fun getPermissionStringRes(activity: Activity): Int {
        return if (isDenied(activity)) {
            ResourceIds.permissionSettings
        } else {
            ResourceIds.permissionRationale
        }
    }

    // True when no permission should show a rationale anymore.
    protected fun isDenied(activity: Activity): Boolean {
        // With an empty permission array, none returns true, so the set counts as denied and the
        // settings text is chosen.
        return permissions.none { permission ->
            shouldShowRationale(activity, permission)
        }
    }

    protected fun isPermissionGranted(context: Context, permission: String): Boolean {
        return checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    protected fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    protected fun shouldShowRationale(activity: Activity, permission: String): Boolean {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
    }

    protected fun checkSelfPermission(context: Context, permission: String): Int {
        return ContextCompat.checkSelfPermission(context, permission)
    }

    protected fun openAppSettings(context: Context) {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.parse("package:${context.packageName}")
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // NEW_TASK is set because the context need not be an activity; NO_HISTORY and
        // EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and the recents
        // list.
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        context.startActivity(intent)
    }
}
