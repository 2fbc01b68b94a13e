/*
 * Looks up a POI's name for the default locale among its attributes, and wraps system service
 * lookups and feature checks on a Context.
 */
package com.brabevel.core.util.internal

import android.content.Context
import android.os.PowerManager
import com.brabevel.core.poi.models.Poi
import java.util.Locale

/**
 * Reads the attribute "name_<locale>", such as "name_en_US", and falls back to poi.name when it is
 * absent or not a String.
 */
fun getLocalizedPoiName(poi: Poi): String {
    val localizedKey = getLocalizedPoiNameAttributeKey()
    if (poi.attributes.containsKey(localizedKey)) {
        return poi.attributes[localizedKey] as? String ?: poi.name
    }

    return poi.name
}

fun getLocalizedPoiNameAttributeKey(): String {
    return "name_${Locale.getDefault()}"
}

@Suppress("UNCHECKED_CAST")
inline fun <reified T> Context.getService(serviceName: String): T {
    return getSystemService(serviceName) as T
}

fun Context.isScreenInteractive(): Boolean = getService<PowerManager>(Context.POWER_SERVICE).isInteractive

fun Context.missingSystemFeature(name: String) = !packageManager.hasSystemFeature(name)
