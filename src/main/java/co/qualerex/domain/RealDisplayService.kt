/*
 * Declares a private kotlinx.serialization payload whose display record defaults to null when
 * absent.
 */
package co.qualerex.domain

import kotlinx.serialization.Serializable

class RealDisplayService {

    @Serializable
    private data class DisplayData(
        val display: Display? = null
    ) {
        @Serializable
        data class Display(
            val id: String,
            val name: String,
            val siteId: String
        )
    }
}
