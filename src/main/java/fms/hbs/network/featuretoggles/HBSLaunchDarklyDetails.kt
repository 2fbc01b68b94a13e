/*
 * Result of the toggle check: SDK validity plus an optional log entry.
 */
package fms.hbs.network.featuretoggles

internal data class HBSLaunchDarklyDetails(val isValidSDK: Boolean, val launchDarklyLog: HBSLaunchDarklyLog?)
