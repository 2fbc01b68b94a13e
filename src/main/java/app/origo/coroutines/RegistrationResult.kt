/*
 * Models registration results as a sealed hierarchy, so a when over RegistrationResult or
 * Registration can stay exhaustive.
 */
package app.origo.coroutines

sealed interface RegistrationResult {
    sealed interface Registration : RegistrationResult {
        val sdkVersion: String
        val endpointAppVersion: String

        /**
         * MobileKey is not a Registration subtype; it only lists cards inside Registered.
         */
        data class MobileKey(val cardNumber: String)

        data class Registered(
            val id: String,
            val mobileKeys: List<MobileKey>,
            override val sdkVersion: String,
            override val endpointAppVersion: String
        ) : Registration

        /**
         * Unregistered keeps only the two versions, with no id or keys.
         */
        data class Unregistered(
            override val sdkVersion: String,
            override val endpointAppVersion: String
        ) : Registration
    }
}
