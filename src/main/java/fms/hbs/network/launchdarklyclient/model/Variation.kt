/*
 * Holds a single flag variation as an untyped value.
 */
package fms.hbs.network.launchdarklyclient.model

data class Variation(val value: Any)
