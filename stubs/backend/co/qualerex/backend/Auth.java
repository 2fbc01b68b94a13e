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
      String query = req.query.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue())
          .collect(java.util.stream.Collectors.joining("&"));
      AuthEndpoints.Reply reply = endpoints.handle(req.method, query.isEmpty() ? req.path : req.path + "?" + query,
          name -> req.headers.get(name.toLowerCase()),
          req.rawBody);
      return reply == null ? null : Backend.Response.json(reply.getStatus(), reply.getBody());
    });
  }
}
