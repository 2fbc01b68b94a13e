/*
 * Sealed hierarchy of events a widget emits: dispatch failures, list events, and auth requests or
 * errors, so a when over it can be exhaustive.
 */
package co.qualerex.mypass

import widgets.ListEvent

sealed interface WidgetEvent {
    data class WidgetDispatchError(val exception: Exception) : WidgetEvent
    data class WidgetListEvent(val event: ListEvent) : WidgetEvent
    sealed interface AuthEvent : WidgetEvent {
        data class AuthRequested(val providerId: String) : AuthEvent {
            /**
             * Drops the class prefix from the printed name, so AuthRequested("x") prints
             * "Requested(providerId=x)".
             */
            override fun toString(): String = "Requested(providerId=$providerId)"
        }
        data class AuthErrorEvent(val reason: AuthErrorReason) : AuthEvent {
            override fun toString(): String = "Error(reason=$reason)"

            sealed interface AuthErrorReason {

                /**
                 * Singleton reasons compare by identity, and only OtherReason carries data, the
                 * causing exception.
                 */
                object Cancelled : AuthErrorReason
                object Unavailable : AuthErrorReason

                object InvalidCredentials : AuthErrorReason
                data class OtherReason(val exception: Exception) : AuthErrorReason {
                    override fun toString(): String = "Other(exception=$exception)"
                }
            }
        }
    }
}
