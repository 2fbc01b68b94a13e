// Stands in for the backend's emergency roll-call service: the sites a user calls the roll for, the passes
// checked in at them, and the finished roll call's report.
package co.qualerex.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The roll call a user takes part in is the one of the "rollCalls" table (id -> siteIds, userIds who take it) that
 * names them: they call the roll for its sites ("sites": id -> name); "passes" (id -> site, status and the pass fields the
 * app reads): the active ones are on site. A finished roll call's report goes to "rollCallReports" (id -> userId
 * and the report sent), and the roll call ends.
 */
final class RollCall {
  private RollCall() {}

  static void install(Backend b) {
    b.route("GET", "/rollcall/sites", req -> {
      List<Object> sites = new ArrayList<>();
      for (Map.Entry<String, Map<String, Object>> e : sites(b, req).entrySet()) {
        Map<String, Object> site = new LinkedHashMap<>();
        site.put("id", e.getKey());
        site.put("name", e.getValue().getOrDefault("name", e.getKey()));
        site.put("permissions", List.of("rollCall"));
        sites.add(site);
      }
      return Backend.Response.ok(sites);
    });
    b.route("GET", "/rollcall/passes", req -> {
      Map<String, Map<String, Object>> sites = sites(b, req);
      List<Object> passes = new ArrayList<>();
      for (Map.Entry<String, Map<String, Object>> e : b.table("passes").entrySet()) {
        Map<String, Object> pass = e.getValue();
        if (sites.containsKey(String.valueOf(pass.get("site"))) && "active".equalsIgnoreCase((String) pass.get("status"))) {
          Map<String, Object> item = new LinkedHashMap<>(pass);
          item.putIfAbsent("id", e.getKey());
          passes.add(item);
        }
      }
      return Backend.Response.ok(passes);
    });
    b.route("POST", "/rollcall/complete", req -> {
      String userId = String.valueOf(req.account().get("id"));
      Map<String, Object> report = req.body();
      if (!(report.get("sites") instanceof List) || ((List<?>) report.get("sites")).isEmpty()) {
        throw new Backend.Failure(400, "NO_SITES", "No sites", "A roll call covers at least one site.");
      }
      report.put("userId", userId);
      b.table("rollCallReports").put(UUID.randomUUID().toString(), report);
      b.table("rollCalls").values().removeIf(rollCall -> takes(rollCall, userId));
      return Backend.Response.status(204, null);
    });
  }

  /** The active pass of that id on a site of this user's roll call, else null. */
  static Map<String, Object> pass(Backend b, Backend.Request req) throws Exception {
    Map<String, Object> pass = b.table("passes").get(req.params.get("id"));
    boolean onSite = pass != null && "active".equalsIgnoreCase((String) pass.get("status"));
    return onSite && sites(b, req).containsKey(String.valueOf(pass.get("site"))) ? pass : null;
  }

  /** The sites of the roll call this user takes part in. */
  private static Map<String, Map<String, Object>> sites(Backend b, Backend.Request req) throws Exception {
    String userId = String.valueOf(req.account().get("id"));
    Map<String, Map<String, Object>> found = new LinkedHashMap<>();
    for (Map<String, Object> rollCall : b.table("rollCalls").values()) {
      if (!takes(rollCall, userId)) continue;
      for (Object siteId : (List<?>) rollCall.getOrDefault("siteIds", List.of())) {
        found.put(String.valueOf(siteId), b.table("sites").getOrDefault(String.valueOf(siteId), Map.of()));
      }
    }
    return found;
  }

  private static boolean takes(Map<String, Object> rollCall, String userId) {
    Object users = rollCall.get("userIds");
    return users instanceof List && ((List<?>) users).contains(userId);
  }
}
