/*
 * Reads the app's version name, version code and label from the package manager; each call fetches
 * the package info afresh.
 */
package appinfo

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

private fun packageInfo(context: Context) = context.packageManager.getPackageInfo(context.packageName, 0)

/**
 * A null versionName gives an empty string.
 */
fun appVersionName(context: Context): String = packageInfo(context).versionName.orEmpty()

/**
 * PackageInfoCompat gives the long version code on every API level.
 */
fun appVersionCode(context: Context): Long = PackageInfoCompat.getLongVersionCode(packageInfo(context))

/** The app's label and version as the system reports them. */
object AppInfo {
    fun name(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    fun version(context: Context): String = appVersionName(context)
}
