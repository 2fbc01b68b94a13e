/*
 * Holds the read-only settings passed to the native code named in the annotation when the core
 * object is created, including a license key for each environment.
 */
package com.brabevel.core.management.models

import com.brabevel.core.util.JniAccess

@JniAccess(
    source = ["PointrBase.cpp"],
    method = ["Java_com_brabevel_core_management_Pointr_createCppPointrObject0"]
)
class PointrParams(
    val caBundlePath: String,
    val environment: PointrEnvironment,
    val internalFilesPath: String,
    val versionName: String,
    val deviceModel: String,
    val oS: String,
    val osVersion: String,
    val manufacturer: String,
    val deviceId: String,
    val country: String,
    val environmentLicenseKeyMap: Map<PointrEnvironment, String>,
    val baseUrl: String,
    val clientIntIdentifier: String,
    val preferredLanguage: String,
    val deepLinkToken: String,
    val appId: String
)
