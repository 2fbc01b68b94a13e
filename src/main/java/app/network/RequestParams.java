package app.network;

import co.qualerex.identity.IdentityToken;

import geo.IndoorLocation;

public final class RequestParams {
   /**
    * Both public helpers write into the given builder and return it, so calls can chain.
    */
   public static final okhttp3.HttpUrl.Builder addLocation(okhttp3.HttpUrl.Builder $this$addLocation, IndoorLocation location) {
      return putLocation($this$addLocation, location);
   }

   public static final okhttp3.HttpUrl.Builder addToken(okhttp3.HttpUrl.Builder $this$addToken, IdentityToken token) {

      return putToken($this$addToken, token);
   }

   /**
    * Sends the token's value under the key "token".
    */
   private static final okhttp3.HttpUrl.Builder putToken(okhttp3.HttpUrl.Builder $this$putToken, IdentityToken token) {
      $this$putToken.addQueryParameter("token", token.getValue());
      return $this$putToken;
   }

   /**
    * Adds three fields, "lat", "long" and "level", each turned into text with String.valueOf.
    */
   private static final okhttp3.HttpUrl.Builder putLocation(okhttp3.HttpUrl.Builder $this$putLocation, IndoorLocation location) {
      $this$putLocation.addQueryParameter("lat", String.valueOf(location.getLocation().getCoordinates().getLatitude()));
      $this$putLocation.addQueryParameter("long", String.valueOf(location.getLocation().getCoordinates().getLongitude()));
      $this$putLocation.addQueryParameter("level", String.valueOf(location.getLevel()));
      return $this$putLocation;
   }
}
