package network.auth

import retrofit2.Retrofit
import routing.RoutingConfig

object ApiServiceFactory {

    /**
     * The base URL is read from routingConfig once, when the API is created.
     */
    fun createApi(builder: Retrofit.Builder, routingConfig: RoutingConfig): AuthApi =
        builder.c(routingConfig.baseUrl())
            .d()
            .b(AuthApi::class.java)
}
