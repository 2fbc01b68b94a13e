/*
 * A flag's key, its variations, and its per-environment entries keyed by string.
 */
package fms.hbs.network.launchdarklyclient.model

import java.util.HashMap

data class Item(
        val environments: HashMap<String, Environment>,
        val key: String,
        val variations: List<Variation>
)
