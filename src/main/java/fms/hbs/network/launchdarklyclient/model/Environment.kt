/*
 * Pairs a variations summary with an on switch for one environment.
 */
package fms.hbs.network.launchdarklyclient.model

data class Environment(
    val _summary: Summary,
    val on: Boolean
)
