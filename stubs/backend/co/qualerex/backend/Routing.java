// Stands in for the backend's routing-config service: tells the app the base URL of each of its services.
package co.qualerex.backend;

import java.util.LinkedHashMap;
import java.util.Map;

final class Routing {
  private Routing() {}

  static void install(Backend b) {
    // Every service is served by this one server, at the address the app reached it by.
    b.route("GET", "/routing-config", req -> {
      String base = "http://" + req.headers.getOrDefault("host", b.url().substring(7, b.url().length() - 1)) + "/";
      Map<String, Object> body = new LinkedHashMap<>();
      body.put("app", Map.of("sine-pro", api(base)));
      for (String service : new String[] {"core", "people", "companies", "plugins", "integrations", "identity",
          "device-linking"}) {
        body.put(service, api(base));
      }
      Map<String, Object> workflows = new LinkedHashMap<>(api(base));
      workflows.put("client-dashboard", api(base));
      workflows.put("client-permit", api(base));
      body.put("workflows", workflows);
      return Backend.Response.ok(body);
    });
  }

  private static Map<String, Object> api(String base) {
    return Map.of("baseUrl", base);
  }
}
