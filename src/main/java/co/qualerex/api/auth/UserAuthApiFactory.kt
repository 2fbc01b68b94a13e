package co.qualerex.api.auth

import retrofit2.t_2
import routing.RoutingConfig

object UserAuthApiFactory {
    /**
     * Builds UserAuthApi against routingConfig.baseUrl using the builder passed in.
     */
    fun createUserAuthApi(
        builder: t_2.b_2,
        routingConfig: RoutingConfig,
    ): UserAuthApi =
        builder
            .c(routingConfig.baseUrl)
            .d()
            .b(UserAuthApi::class.java)
}
