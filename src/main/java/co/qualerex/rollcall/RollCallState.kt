package co.qualerex.rollcall

import kotlinx.collections.immutable.ImmutableList
import okhttp3.HttpUrl

/**
 * Default state is loading, with no data, an empty query, no error and no pending event.
 */
data class RollCallState(
    val data: Data? = null,
    val query: String = "",
    val isLoading: Boolean = true,
    val isSubmitting: Boolean = false,
    val error: Error? = null,
    val event: RollCallEvent? = null
) {
    data class Data(
        val email: String,
        val passes: ImmutableList<Pass>,
        val sites: ImmutableList<Site>
    ) {
        /**
         * Passes print through Pass.toString, so their personal fields stay redacted in this
         * string too.
         */
        override fun toString(): String =
            "Data(email=$email, passes=$passes, sites=$sites)"

        data class Pass(
            val id: String,
            val firstName: String,
            val lastName: String,
            val photoUrl: HttpUrl?,
            val siteId: String,
            val siteName: String,
            val visitorTypeName: String,
            val isAccounted: Boolean
        ) {
            // Personal fields are redacted in the string form.
            override fun toString(): String =
                "Pass(id=$id, firstName=\u2588\u2588, " +
                        "lastName=\u2588\u2588, " +
                        "photoUrl=\u2588\u2588, siteId=$siteId, " +
                        "siteName=$siteName, visitorTypeName=$visitorTypeName, " +
                        "isAccounted=$isAccounted)"
        }

        data class Site(val id: String, val name: String, val isSelected: Boolean) {
            override fun toString(): String = "Site(id=$id, name=$name, isSelected=$isSelected)"
        }
    }

    sealed interface RollCallEvent {
        object DismissEvent : RollCallEvent
        object RetryEvent : RollCallEvent
    }

    /**
     * Exception keeps identity equality, so two Error values are equal only when they wrap the
     * same exception instance.
     */
    data class Error(val exception: Exception)
}
