// Stands in for the identity backend: mounts the auth and account endpoints (backend.AuthEndpoints) on this server.
package co.qualerex.backend;

import backend.AuthEndpoints;

final class Auth {
  private Auth() {}

  static void install(Backend b) {
    AuthEndpoints endpoints = new AuthEndpoints(15 * 60 * 1000L, System::currentTimeMillis);
    endpoints.setBaseUrl(b.url());
    b.put(AuthEndpoints.class, endpoints);
    b.fallback(req -> {
      // The server has decoded the query once; it is passed on encoded, as AuthEndpoints decodes it.
      String query = req.query.entrySet().stream().map(e -> encode(e.getKey()) + "=" + encode(e.getValue()))
          .collect(java.util.stream.Collectors.joining("&"));
      AuthEndpoints.Reply reply = endpoints.handle(req.method, query.isEmpty() ? req.path : req.path + "?" + query,
          name -> req.headers.get(name.toLowerCase()),
          req.rawBody);
      if (reply == null) return null;
      return reply.getContentType().equals("text/html") ? Backend.Response.html(reply.getBody())
          : Backend.Response.json(reply.getStatus(), reply.getBody());
    });
  }

  private static String encode(String s) {
    return java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8);
  }
}
