/*
 * Appends query parameters to an OkHttp URL builder in place and returns that same builder, so
 * calls can chain. One method adds the identity token's value under "token", and the other adds
 * latitude, longitude and level from an indoor location.
 */
package app.network;

import co.qualerex.identity.IdentityToken;

import geo.IndoorLocation;

public final class RequestParams {
   public static final okhttp3.HttpUrl.Builder addLocation(okhttp3.HttpUrl.Builder builder, IndoorLocation location) {
      return putLocation(builder, location);
   }

   public static final okhttp3.HttpUrl.Builder addToken(okhttp3.HttpUrl.Builder builder, IdentityToken token) {

      return putToken(builder, token);
   }

   private static final okhttp3.HttpUrl.Builder putToken(okhttp3.HttpUrl.Builder builder, IdentityToken token) {
      // addQueryParameter appends rather than replaces, so calling this twice leaves two "token"
      // entries.
      builder.addQueryParameter("token", token.getValue());
      return builder;
   }

   private static final okhttp3.HttpUrl.Builder putLocation(okhttp3.HttpUrl.Builder builder, IndoorLocation location) {
      // Values are turned into text with String.valueOf, so a latitude of 51.5 is sent as "51.5".
      builder.addQueryParameter("lat", String.valueOf(location.getLocation().getCoordinates().getLatitude()));
      builder.addQueryParameter("long", String.valueOf(location.getLocation().getCoordinates().getLongitude()));
      builder.addQueryParameter("level", String.valueOf(location.getLevel()));
      return builder;
   }
}
