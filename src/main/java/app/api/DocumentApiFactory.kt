/*
 * Builds the DocumentApi client from the given Retrofit builder, rooted at the routing config's
 * documentUrl.
 */
package app.api

import retrofit2.Retrofit
import retrofit2.create

object DocumentApiFactory {
    fun create(builder: Retrofit.Builder, routingConfig: RoutingConfig): DocumentApi =
        builder.baseUrl(routingConfig.documentUrl).build().create()
}
