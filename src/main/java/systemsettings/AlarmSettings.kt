package systemsettings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

/** Opens the system's "Alarms & reminders" page for this app (exact alarms); before Android 12 no such page exists. */
fun Activity.startAlarmAndRemindersSettingsActivity() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        startActivity(Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.fromParts("package", packageName, null)))
    }
}
