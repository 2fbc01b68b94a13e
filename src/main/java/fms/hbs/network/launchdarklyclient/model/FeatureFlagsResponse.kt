/*
 * A page of flag items, together with the reported total count.
 */
package fms.hbs.network.launchdarklyclient.model

data class FeatureFlagsResponse(
        val items: List<Item>,
        val totalCount: Int
)
