package network.auth

import retrofit2.t_2
import routing.RoutingConfig

object ApiServiceFactory {

    /**
     * The base URL is read from routingConfig once, when the API is created.
     */
    fun createApi(builder: t_2.b_2, routingConfig: RoutingConfig): AuthApi =
        builder.c(routingConfig.baseUrl())
            .d()
            .b(AuthApi::class.java)
}
