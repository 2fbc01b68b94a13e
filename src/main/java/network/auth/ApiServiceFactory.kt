/*
 * Builds a Retrofit instance on the routing config's base URL and creates the UserAuthApi service
 * from it.
 */
package network.auth

import co.qualerex.api.auth.UserAuthApi
import retrofit2.Retrofit
import routing.RoutingConfig

object ApiServiceFactory {

    fun createApi(builder: Retrofit.Builder, routingConfig: RoutingConfig): UserAuthApi =
        builder.baseUrl(routingConfig.baseUrl())
            .build()
            .create(UserAuthApi::class.java)
}
