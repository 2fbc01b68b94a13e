/*
 * A single flag value, with its key and environment name.
 */
package fms.hbs.network.launchdarklyclient.model

data class FeatureFlag(val key: String, val value: Any, val environment: String)
