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
      AuthEndpoints.Reply reply = endpoints.handle(req.method, req.path, name -> req.headers.get(name.toLowerCase()),
          req.rawBody);
      return reply == null ? null : Backend.Response.json(reply.getStatus(), reply.getBody());
    });
  }
}
