// Stands in for the backend's pass service: the user's current pass, pass history and a pass's
// info page, read from the passes that check-in made and the sites' records, kept in memory.
package co.qualerex.backend;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables: "passes" (see CheckIn) and "sites" (id -> record; its optional "passInfo" holds the info
 * page: infoHeading, infoSectionList, contacts, documents, links, workflows, form).
 */
final class Passes {
  private Passes() {}

  static void install(Backend b) {
    b.route("GET", "/passes/me", req -> Backend.Response.ok(passes(b, userId(req))));

    b.route("GET", "/passes/me/current", req -> {
      OffsetDateTime now = OffsetDateTime.now();
      for (Map<String, Object> pass : passes(b, userId(req))) {
        Object status = pass.get("status");
        if (("active".equals(status) || "pending".equals(status))
            && OffsetDateTime.parse(String.valueOf(pass.get("expiresDate"))).isAfter(now)) {
          return Backend.Response.ok(pass);
        }
      }
      return Backend.Response.status(204, null);
    });

    b.route("GET", "/passes/{passId}/info", req -> {
      Map<String, Object> pass = b.table("passes").get(req.params.get("passId"));
      if (pass == null || !userId(req).equals(pass.get("userId"))) {
        throw new Backend.Failure(404, "PASS_NOT_FOUND", "Pass not found", null);
      }
      Map<String, Object> site = b.table("sites").getOrDefault(String.valueOf(pass.get("site")), Map.of());
      @SuppressWarnings("unchecked")
      Map<String, Object> info = (Map<String, Object>) site.getOrDefault("passInfo", Map.of());
      Map<String, Object> body = new LinkedHashMap<>();
      body.put("infoHeading", site.getOrDefault("name", ""));
      body.put("infoSectionList", List.of());
      body.put("contacts", List.of());
      body.put("documents", List.of());
      body.putAll(info);
      return Backend.Response.ok(body);
    });
  }

  private static String userId(Backend.Request req) throws Exception {
    return String.valueOf(req.account().get("id"));
  }

  /** The user's passes, newest first. */
  private static List<Map<String, Object>> passes(Backend b, String userId) {
    List<Map<String, Object>> mine = new ArrayList<>();
    for (Map<String, Object> pass : b.table("passes").values()) {
      if (userId.equals(pass.get("userId"))) mine.add(pass);
    }
    mine.sort(Comparator.comparing((Map<String, Object> p) -> String.valueOf(p.get("startDate"))).reversed());
    return mine;
  }
}
