/*
 * Holds the feature-toggle keys that HBSLaunchDarkly passes to its client when reading values.
 */
package fms.hbs.network.featuretoggles

internal object HBSFeatureToggleNames {
    const val enableMinSDKValidation = "ops-MinSDKVersion"
    const val enableShowLdMessage = "ops-ShowLDLogMessage"
    const val logMessage = "ops-LogMessageForSDKVersion"
}
