/*
 * Variations held as nested string-keyed maps with untyped values.
 */
package fms.hbs.network.launchdarklyclient.model

import java.util.HashMap

data class Summary(
    val variations: HashMap<String, HashMap<String, Any>>
)
