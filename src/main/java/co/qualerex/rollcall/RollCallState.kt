/*
 * Holds the immutable state of the roll call screen: the loaded account, the search query, loading
 * and submitting flags, an optional error and an optional event. The nested types describe the
 * account's passes and sites and the possible events and errors. Each string form prints pass
 * entries through Pass.toString, which redacts personal fields.
 */
package co.qualerex.rollcall

import kotlinx.collections.immutable.ImmutableList
import okhttp3.HttpUrl

/**
 * With the defaults, a fresh state is loading, with no account, an empty query and no error or
 * event.
 */
data class RollCallState(
    val data: Account? = null,
    val query: String = "",
    val isLoading: Boolean = true,
    val isSubmitting: Boolean = false,
    val error: ErrorState? = null,
    val event: RollCallEvent? = null
) {
    data class Account(
        val email: String,
        val passes: ImmutableList<Pass>,
        val sites: ImmutableList<Site>
    ) {
        /**
         * Printing the lists calls each element's toString, so every pass shown here comes out
         * redacted.
         */
        override fun toString(): String =
            "Account(email=$email, passes=$passes, sites=$sites)"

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

    /**
     * Each event is a singleton object, so it compares equal to itself wherever it is used.
     */
    sealed interface RollCallEvent {
        object DismissEvent : RollCallEvent
        object RetryEvent : RollCallEvent
        object NotActive : RollCallEvent
        object Finished : RollCallEvent
    }

    /**
     * Exception keeps identity equality, so two ErrorState values are equal only when they wrap the
     * same exception instance.
     */
    data class ErrorState(val exception: Exception)
}
