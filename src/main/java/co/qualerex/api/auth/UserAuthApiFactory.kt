/*
 * Builds a Retrofit implementation of UserAuthApi from the given builder, aimed at the routing
 * config's base URL.
 */
package co.qualerex.api.auth

import retrofit2.Retrofit
import routing.RoutingConfig

object UserAuthApiFactory {
    fun createUserAuthApi(
        builder: Retrofit.Builder,
        routingConfig: RoutingConfig,
    ): UserAuthApi =
        builder
            .baseUrl(routingConfig.baseUrl)
            .build()
            .create(UserAuthApi::class.java)
}
