// Stands in for the backend's invitation service: the user's invitations to sites, with the site,
// visitor type and host details the app shows, kept in memory.
package co.qualerex.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables: "invitations" (id -> {siteId, userId, visitorTypeId, hostId, startDate, endDate, active}),
 * "sites" and "hostProfiles" (see CheckIn).
 */
final class Invitations {
  private Invitations() {}

  static void install(Backend b) {
    b.route("GET", "/invitations/me", req -> {
      String userId = String.valueOf(req.account().get("id"));
      List<Map<String, Object>> mine = new ArrayList<>();
      for (Map.Entry<String, Map<String, Object>> e : b.table("invitations").entrySet()) {
        if (userId.equals(e.getValue().get("userId"))) mine.add(invitation(b, e.getKey(), e.getValue(), req.account()));
      }
      return Backend.Response.ok(mine);
    });
  }

  @SuppressWarnings("unchecked")
  private static Map<String, Object> invitation(Backend b, String id, Map<String, Object> inv, Map<String, Object> account) {
    Map<String, Object> site = b.table("sites").getOrDefault(String.valueOf(inv.get("siteId")), Map.of());
    Map<String, Object> type = Map.of();
    for (Object t : (List<Object>) site.getOrDefault("visitorTypes", List.of())) {
      if (((Map<String, Object>) t).get("id").equals(inv.get("visitorTypeId"))) type = (Map<String, Object>) t;
    }
    Map<String, Object> body = new LinkedHashMap<>();
    body.put("id", id);
    body.put("startDate", inv.get("startDate"));
    body.put("endDate", inv.get("endDate"));
    body.put("site", inv.get("siteId"));
    body.put("host", inv.get("hostId"));
    body.put("firstName", account.get("firstName"));
    body.put("lastName", account.get("lastName"));
    body.put("email", account.get("email"));
    body.put("visitorType", inv.get("visitorTypeId"));
    body.put("visitorTypeDetails", Map.of("name", String.valueOf(type.getOrDefault("name", "")), "color", String.valueOf(type.getOrDefault("color", ""))));
    body.put("siteDetails", Map.of("name", String.valueOf(site.getOrDefault("name", "")), "address", String.valueOf(site.getOrDefault("address", ""))));
    Map<String, Object> host = inv.get("hostId") == null ? null : b.table("hostProfiles").get(String.valueOf(inv.get("hostId")));
    if (host != null) body.put("hostDetails", Map.of("firstName", host.get("firstName"), "lastName", host.get("lastName")));
    return body;
  }
}
