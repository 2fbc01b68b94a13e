// Stands in for the backend's sites service: the sites a user is connected to, one site, and the
// sites near a point, computed from the "sites" table, the user's passes and the point sent.
package co.qualerex.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Table "sites" (id -> name, address, latitude, longitude, geoRadiusMeters, workplaceUserIds
 * [userId, ...], widgets [{name, data, auth}, ...]); "passes" (id -> userId, site). A user is connected to the sites that name them
 * as a workplace user and to every site where they held a pass.
 */
final class Sites {
  private Sites() {}

  static void install(Backend b) {
    b.route("GET", "/sites/me", req -> {
      String userId = String.valueOf(req.account().get("id"));
      List<Object> sites = new ArrayList<>();
      for (Map.Entry<String, Map<String, Object>> e : b.table("sites").entrySet()) {
        if (connected(b, userId, e.getKey(), e.getValue())) sites.add(summary(e.getKey(), e.getValue()));
      }
      return Backend.Response.ok(sites);
    });
    b.route("GET", "/sites/nearby", req -> {
      req.account();
      double lat = Double.parseDouble(req.query.get("latitude"));
      double lng = Double.parseDouble(req.query.get("longitude"));
      double radius = Double.parseDouble(req.query.get("radius"));
      List<Map.Entry<String, Map<String, Object>>> near = new ArrayList<>();
      for (Map.Entry<String, Map<String, Object>> e : b.table("sites").entrySet()) {
        if (distance(lat, lng, e.getValue()) <= radius) near.add(e);
      }
      near.sort(Comparator.comparingDouble(e -> distance(lat, lng, e.getValue())));
      List<Object> sites = new ArrayList<>();
      for (Map.Entry<String, Map<String, Object>> e : near) sites.add(summary(e.getKey(), e.getValue()));
      return Backend.Response.ok(sites);
    });
    b.route("GET", "/sites/{siteId}", req -> {
      req.account();
      Map<String, Object> site = b.table("sites").get(req.params.get("siteId"));
      if (site == null) throw new Backend.Failure(404, "SITE_NOT_FOUND", "Site not found", null);
      return Backend.Response.ok(summary(req.params.get("siteId"), site));
    });
    // The widgets the site's dashboard shows: the site record's "widgets" list, as it was stored.
    b.route("GET", "/sites/{siteId}/widgets", req -> {
      req.account();
      Map<String, Object> site = b.table("sites").get(req.params.get("siteId"));
      if (site == null) throw new Backend.Failure(404, "SITE_NOT_FOUND", "Site not found", null);
      return Backend.Response.ok(site.getOrDefault("widgets", List.of()));
    });
  }

  private static boolean connected(Backend b, String userId, String siteId, Map<String, Object> site) {
    Object workplaceUsers = site.get("workplaceUserIds");
    if (workplaceUsers instanceof List && ((List<?>) workplaceUsers).contains(userId)) return true;
    for (Map<String, Object> pass : b.table("passes").values()) {
      if (userId.equals(pass.get("userId")) && siteId.equals(pass.get("site"))) return true;
    }
    return false;
  }

  /** Meters along the surface between the point and the site's centre (haversine). */
  static double distance(double lat, double lng, Map<String, Object> site) {
    double lat2 = ((Number) site.get("latitude")).doubleValue();
    double lng2 = ((Number) site.get("longitude")).doubleValue();
    double dLat = Math.toRadians(lat2 - lat);
    double dLng = Math.toRadians(lng2 - lng);
    double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
        + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
    return 2 * 6_371_000 * Math.asin(Math.sqrt(a));
  }

  /** The site as the app's SiteSummary reads it. */
  private static Map<String, Object> summary(String id, Map<String, Object> site) {
    Map<String, Object> settings = new LinkedHashMap<>();
    settings.put("geoRadiusMeters", site.getOrDefault("geoRadiusMeters", 100));
    Map<String, Object> body = new LinkedHashMap<>();
    body.put("id", id);
    body.put("name", site.get("name"));
    body.put("address", site.get("address"));
    body.put("latitude", site.get("latitude"));
    body.put("longitude", site.get("longitude"));
    body.put("settings", settings);
    return body;
  }
}
