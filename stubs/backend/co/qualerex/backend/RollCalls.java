// Stands in for the backend's emergency roll-call service: the roll call the user takes part in,
// computed from the "rollCalls" table and the active passes of its sites; marking a pass accounted.
package co.qualerex.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Table "rollCalls" (id -> siteIds [siteId, ...], userIds [userId, ...] who take it, startedAt and
 * lastUpdated in epoch milliseconds as the API sends them, accounted [passId, ...]). A user sees the
 * roll call that names them; its passes are the active passes ("passes" table) at its sites. No roll
 * call gives {"rollCall": null}.
 */
final class RollCalls {
  private RollCalls() {}

  static void install(Backend b) {
    b.route("GET", "/rollcall", req -> {
      String userId = String.valueOf(req.account().get("id"));
      Map<String, Object> body = new LinkedHashMap<>();
      Map<String, Object> rollCall = find(b, userId);
      body.put("rollCall", rollCall == null ? null : view(b, rollCall));
      return Backend.Response.ok(body);
    });
    b.route("PUT", "/rollcall/passes/{passId}", req -> {
      String userId = String.valueOf(req.account().get("id"));
      Map<String, Object> rollCall = find(b, userId);
      if (rollCall == null) throw new Backend.Failure(404, "ROLL_CALL_NOT_FOUND", "No active roll call", null);
      List<Object> accounted = new ArrayList<>((List<?>) rollCall.getOrDefault("accounted", List.of()));
      String passId = req.params.get("passId");
      accounted.remove(passId);
      if (Boolean.TRUE.equals(req.body().get("isAccounted"))) accounted.add(passId);
      rollCall.put("accounted", accounted);
      rollCall.put("lastUpdated", System.currentTimeMillis());
      return Backend.Response.ok(view(b, rollCall));
    });
  }

  private static Map<String, Object> find(Backend b, String userId) {
    for (Map<String, Object> rollCall : b.table("rollCalls").values()) {
      Object users = rollCall.get("userIds");
      if (users instanceof List && ((List<?>) users).contains(userId)) return rollCall;
    }
    return null;
  }

  private static Map<String, Object> view(Backend b, Map<String, Object> rollCall) {
    List<?> siteIds = (List<?>) rollCall.getOrDefault("siteIds", List.of());
    List<?> accounted = (List<?>) rollCall.getOrDefault("accounted", List.of());
    List<Object> sites = new ArrayList<>();
    for (Object siteId : siteIds) {
      Map<String, Object> site = b.table("sites").get(String.valueOf(siteId));
      Map<String, Object> item = new LinkedHashMap<>();
      item.put("id", siteId);
      item.put("name", site == null ? "" : site.get("name"));
      item.put("isSelected", false);
      sites.add(item);
    }
    List<Object> passes = new ArrayList<>();
    for (Map.Entry<String, Map<String, Object>> e : b.table("passes").entrySet()) {
      Map<String, Object> pass = e.getValue();
      if (!"active".equals(pass.get("status")) || !siteIds.contains(pass.get("site"))) continue;
      Map<String, Object> item = new LinkedHashMap<>();
      item.put("id", e.getKey());
      item.put("firstName", pass.getOrDefault("firstName", ""));
      item.put("lastName", pass.getOrDefault("lastName", ""));
      item.put("photoUrl", null);
      item.put("email", pass.get("email"));
      item.put("mobile", pass.get("mobile"));
      item.put("siteId", pass.get("site"));
      Map<?, ?> site = b.table("sites").get(String.valueOf(pass.get("site")));
      item.put("siteName", site == null ? "" : site.get("name"));
      Map<?, ?> type = (Map<?, ?>) pass.get("visitorTypeDetails");
      item.put("visitorTypeName", type == null ? "" : type.get("name"));
      item.put("isAccounted", accounted.contains(e.getKey()));
      passes.add(item);
    }
    Map<String, Object> view = new LinkedHashMap<>();
    view.put("passes", passes);
    view.put("sites", sites);
    view.put("startedAt", rollCall.get("startedAt"));
    view.put("lastUpdated", rollCall.get("lastUpdated"));
    return view;
  }
}
