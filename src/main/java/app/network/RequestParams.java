package app.network;

import co.qualerex.identity.IdentityToken;

import geo.IndoorLocation;

public final class RequestParams {
   /**
    * Both public helpers write into the given builder and return it, so calls can chain.
    */
   public static final okhttp3.i_2.a_2 addLocation(okhttp3.i_2.a_2 $this$addLocation, IndoorLocation location) {
      return putLocation($this$addLocation, location);
   }

   public static final okhttp3.i_2.a_2 addToken(okhttp3.i_2.a_2 $this$addToken, IdentityToken token) {

      return putToken($this$addToken, token);
   }

   /**
    * Sends the token's value under the key "token".
    */
   private static final okhttp3.i_2.a_2 putToken(okhttp3.i_2.a_2 $this$putToken, IdentityToken token) {
      $this$putToken.b("token", token.getValue());
      return $this$putToken;
   }

   /**
    * Adds three fields, "lat", "long" and "level", each turned into text with String.valueOf.
    */
   private static final okhttp3.i_2.a_2 putLocation(okhttp3.i_2.a_2 $this$putLocation, IndoorLocation location) {
      $this$putLocation.b("lat", String.valueOf(location.getLocation().getCoordinates().getLatitude()));
      $this$putLocation.b("long", String.valueOf(location.getLocation().getCoordinates().getLongitude()));
      $this$putLocation.b("level", String.valueOf(location.getLevel()));
      return $this$putLocation;
   }
}
