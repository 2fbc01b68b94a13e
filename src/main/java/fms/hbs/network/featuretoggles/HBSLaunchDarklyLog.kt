/*
 * Pairs a "major.minor" version key with the message found for it.
 */
package fms.hbs.network.featuretoggles

internal data class HBSLaunchDarklyLog(val version: String, val messages: String)
