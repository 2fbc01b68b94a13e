/*
 * Builds the SessionApi client from the given Retrofit builder, rooted at the routing config's
 * apiUrl.
 */
package app.api

import retrofit2.Retrofit
import retrofit2.create

object SessionApiFactory {
    fun create(builder: Retrofit.Builder, routingConfig: RoutingConfig): SessionApi =
        builder.baseUrl(routingConfig.apiUrl).build().create()
}
