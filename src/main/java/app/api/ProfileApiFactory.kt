/*
 * Builds the ProfileApi client from the given Retrofit builder, rooted at the routing config's
 * apiUrl.
 */
package app.api

import retrofit2.Retrofit
import retrofit2.create

object ProfileApiFactory {
    fun create(builder: Retrofit.Builder, routingConfig: RoutingConfig): ProfileApi =
        builder.baseUrl(routingConfig.apiUrl).build().create()
}
