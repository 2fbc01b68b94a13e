// Stands in for the backend's site check-in service: check-in requirements, host profiles, the
// two-step identity check / check-in for self, host and invitation check-ins, and check-out of
// the user's own pass (the site's check-out requirements), kept in memory.
package co.qualerex.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables: "sites" (id -> requirements as the app reads them: name, latitude, longitude,
 * geoRadiusMeters, visitorTypes [{id, name, color, active, ...}], flags), "hostProfiles"
 * (id -> {siteId, userId, firstName, lastName}), "invitations" (id -> {siteId, userId, active}),
 * "identityChecks" (token -> what was checked) and "passes" (id -> pass).
 */
final class CheckIn {
  private CheckIn() {}

  static void install(Backend b) {
    b.route("GET", "/sites/{siteId}/check-in-requirements", req -> Backend.Response.ok(requirements(site(b, req.params.get("siteId")))));

    b.route("GET", "/sites/{siteId}/hosts/me", req -> {
      String userId = userId(req);
      site(b, req.params.get("siteId"));
      List<Map<String, Object>> hosts = new ArrayList<>();
      for (Map.Entry<String, Map<String, Object>> e : b.table("hostProfiles").entrySet()) {
        Map<String, Object> h = e.getValue();
        if (req.params.get("siteId").equals(h.get("siteId")) && userId.equals(h.get("userId"))) {
          hosts.add(Map.of("id", e.getKey(), "firstName", h.getOrDefault("firstName", ""), "lastName", h.getOrDefault("lastName", "")));
        }
      }
      return Backend.Response.ok(hosts);
    });

    b.route("POST", "/sites/{siteId}/identity-check/me", req -> identityCheck(b, req, null));
    b.route("POST", "/sites/{siteId}/identity-check/host", req -> identityCheck(b, req, req.string("hostId")));

    b.route("POST", "/passes/me", req -> checkIn(b, req, req.string("siteId"), req.string("visitorTypeId"), null));
    b.route("POST", "/passes/host", req -> checkIn(b, req, req.string("siteId"), req.string("visitorTypeId"), req.string("hostId")));

    b.route("GET", "/sites/{siteId}/check-out-requirements", req -> Backend.Response.ok(checkOutRequirements(site(b, req.params.get("siteId")))));
    b.route("POST", "/passes/me/check-out", req -> checkOut(b, req));

    b.route("POST", "/invitations/{invitationId}/check-in", req -> {
      Map<String, Object> invitation = b.table("invitations").get(req.params.get("invitationId"));
      if (invitation == null || !userId(req).equals(invitation.get("userId"))
          || !req.string("siteId").equals(invitation.get("siteId"))) {
        throw new Backend.Failure(404, "INVITATION_NOT_FOUND", "Invitation not found", null);
      }
      if (!Boolean.TRUE.equals(invitation.get("active"))) {
        throw new Backend.Failure(400, "IDENTITY_CHECK_INVITATION_NOT_ACTIVE_ERROR", "Invitation not active", null);
      }
      Map<String, Object> check = b.table("identityChecks").get(String.valueOf(req.string("identityToken")));
      return checkIn(b, req, req.string("siteId"), check == null ? null : (String) check.get("visitorTypeId"), null);
    });
  }

  /** The site's "checkOut" record: scanOutRequired, locationRequired, scanOutMethods, form. */
  @SuppressWarnings("unchecked")
  private static Map<String, Object> checkOutRequirements(Map<String, Object> site) {
    Map<String, Object> body = new LinkedHashMap<>();
    body.put("scanOutRequired", false);
    body.put("locationRequired", false);
    body.put("scanOutMethods", List.of());
    body.putAll((Map<String, Object>) site.getOrDefault("checkOut", Map.of()));
    return body;
  }

  /** Ends the caller's active pass at the site; a scan-out site takes only a QR or NFC check-out. */
  private static Backend.Response checkOut(Backend b, Backend.Request req) throws Exception {
    String userId = userId(req);
    String siteId = req.string("siteId");
    Map<String, Object> requirements = checkOutRequirements(site(b, siteId));
    String method = req.string("signoutMethod");
    if (Boolean.TRUE.equals(requirements.get("scanOutRequired")) && !"QR".equals(method) && !"NFC".equals(method)) {
      throw new Backend.Failure(400, "CHECK_OUT_NOT_PERMITTED", "Scan out required", null);
    }
    for (Map<String, Object> pass : b.table("passes").values()) {
      if (userId.equals(pass.get("userId")) && siteId.equals(pass.get("site")) && "active".equals(pass.get("status"))) {
        pass.put("status", "expired");
        pass.put("signoutMethod", method);
        pass.put("checkOutFormResponses", req.body().get("formResponses"));
        pass.put("endDate", java.time.OffsetDateTime.now(java.time.ZoneOffset.UTC).toString());
        return Backend.Response.ok(pass);
      }
    }
    throw new Backend.Failure(404, "PASS_NOT_FOUND", "No active pass at this site", null);
  }

  private static String userId(Backend.Request req) throws Exception {
    return String.valueOf(req.account().get("id"));
  }

  private static Map<String, Object> site(Backend b, String siteId) {
    Map<String, Object> site = b.table("sites").get(siteId);
    if (site == null) throw new Backend.Failure(404, "SITE_NOT_FOUND", "Site not found", null);
    return site;
  }

  /** The site's record with the defaults the app's model needs filled in. */
  private static Map<String, Object> requirements(Map<String, Object> site) {
    Map<String, Object> body = new LinkedHashMap<>();
    body.put("visitorTypes", List.of());
    body.put("geoRadiusMeters", 100);
    body.put("scanSigninRequired", false);
    body.put("inviteEarlyCheckInWindow", 0);
    body.put("inviteCheckInTimeLeeway", 0);
    body.putAll(site);
    return body;
  }

  /** The chosen host as the pass shows it, from the site's host groups; null without one. */
  @SuppressWarnings("unchecked")
  private static Map<String, Object> hostDetails(Map<String, Object> site, String hostId) {
    for (Object g : (List<Object>) site.getOrDefault("hostGroups", List.of())) {
      Map<String, Object> group = (Map<String, Object>) g;
      for (Object h : (List<Object>) group.getOrDefault("hosts", List.of())) {
        Map<String, Object> host = (Map<String, Object>) h;
        if (host.get("id").equals(hostId)) {
          Map<String, Object> details = new LinkedHashMap<>();
          details.put("firstName", host.get("firstName"));
          details.put("lastName", host.get("lastName"));
          details.put("hostGroupName", group.get("name"));
          details.put("photoURL", host.get("photoURL"));
          return details;
        }
      }
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  private static Map<String, Object> visitorType(Map<String, Object> site, String visitorTypeId) {
    List<Object> types = new ArrayList<>((List<Object>) site.getOrDefault("visitorTypes", List.of()));
    types.addAll((List<Object>) site.getOrDefault("hostCheckInVisitorTypes", List.of()));
    for (Object t : types) {
      Map<String, Object> type = (Map<String, Object>) t;
      if (type.get("id").equals(visitorTypeId) && Boolean.TRUE.equals(type.get("active"))) return type;
    }
    throw new Backend.Failure(400, "CHECK_IN_NOT_PERMITTED", "Check-in not permitted", null);
  }

  private static Backend.Response identityCheck(Backend b, Backend.Request req, String hostId) throws Exception {
    String userId = userId(req);
    String siteId = req.params.get("siteId");
    String visitorTypeId = req.string("visitorTypeId");
    visitorType(site(b, siteId), visitorTypeId);
    Workflows.requireCompleted(b, siteId, userId);
    if (hostId != null) {
      Map<String, Object> host = b.table("hostProfiles").get(hostId);
      if (host == null || !siteId.equals(host.get("siteId")) || !userId.equals(host.get("userId"))) {
        throw new Backend.Failure(404, "HOST_NOT_FOUND", "Host not found", null);
      }
    }
    String token = b.newId();
    Map<String, Object> check = new LinkedHashMap<>();
    check.put("userId", userId);
    check.put("siteId", siteId);
    check.put("visitorTypeId", visitorTypeId);
    b.table("identityChecks").put(token, check);
    return Backend.Response.ok(Map.of("identityToken", token));
  }

  /** The token must be the caller's, for this site and visitor type; one active pass per site. */
  private static Backend.Response checkIn(Backend b, Backend.Request req, String siteId, String visitorTypeId, String hostId)
      throws Exception {
    String userId = userId(req);
    Map<String, Object> check = b.table("identityChecks").remove(String.valueOf(req.string("identityToken")));
    if (check == null || !userId.equals(check.get("userId")) || !String.valueOf(siteId).equals(check.get("siteId"))
        || !String.valueOf(visitorTypeId).equals(check.get("visitorTypeId"))) {
      throw new Backend.Failure(400, "IDENTITY_TOKEN_EXPIRED", "Identity check expired", null);
    }
    for (Map<String, Object> pass : b.table("passes").values()) {
      if (userId.equals(pass.get("userId")) && siteId.equals(pass.get("site")) && "active".equals(pass.get("status"))) {
        throw new Backend.Failure(409, "PASS_ALREADY_EXISTS", "Already checked in", null);
      }
    }
    Map<String, Object> site = site(b, siteId);
    Map<String, Object> type = visitorType(site, visitorTypeId);
    Map<String, Object> account = req.account();
    java.time.OffsetDateTime now = java.time.OffsetDateTime.now(java.time.ZoneOffset.UTC);
    Map<String, Object> siteDetails = new LinkedHashMap<>();
    for (String key : List.of("name", "address", "latitude", "longitude")) siteDetails.put(key, site.get(key));
    siteDetails.put("geoRadiusMeters", requirements(site).get("geoRadiusMeters"));
    Map<String, Object> pass = new LinkedHashMap<>();
    pass.put("id", b.newId());
    pass.put("site", siteId);
    pass.put("status", "active");
    pass.put("userId", userId);
    pass.put("firstName", java.util.Objects.requireNonNullElse(account.get("firstName"), ""));
    pass.put("lastName", java.util.Objects.requireNonNullElse(account.get("lastName"), ""));
    pass.put("email", account.get("email"));
    pass.put("siteDetails", siteDetails);
    pass.put("visitorTypeDetails", Map.of("name", String.valueOf(type.getOrDefault("name", "")), "color", String.valueOf(type.getOrDefault("color", ""))));
    pass.put("startDate", now.toString());
    // A pass lasts until the end of the day it was made.
    pass.put("expiresDate", now.toLocalDate().plusDays(1).atStartOfDay().atOffset(java.time.ZoneOffset.UTC).toString());
    pass.put("barcode", Map.of("data", pass.get("id"), "shortCode", String.valueOf(pass.get("id")).substring(0, Math.min(6, String.valueOf(pass.get("id")).length()))));
    pass.put("visitorType", visitorTypeId);
    pass.put("signinMethod", req.string("signinMethod"));
    pass.put("location", req.body().get("location"));
    pass.put("hostId", req.string("hostId"));
    pass.put("hostDetails", hostDetails(site, req.string("hostId")));
    pass.put("signedInHostId", hostId);
    pass.put("formResponses", req.body().get("formResponses"));
    b.table("passes").put((String) pass.get("id"), pass);
    return Backend.Response.ok(pass);
  }
}
