// Stands in for the backend's check-out service: the user's own active pass at the site sent
// expires, and the pass comes back.
package co.qualerex.backend;

import java.util.Map;

/** Table "passes" (see CheckIn): the check-out sets "status" to expired and records the method. */
final class CheckOut {
  private CheckOut() {}

  static void install(Backend b) {
    b.route("POST", "/passes/me/check-out", req -> {
      String userId = String.valueOf(req.account().get("id"));
      String siteId = req.string("siteId");
      for (Map<String, Object> pass : b.table("passes").values()) {
        if (userId.equals(pass.get("userId")) && String.valueOf(siteId).equals(pass.get("site"))
            && "active".equals(pass.get("status"))) {
          pass.put("status", "expired");
          pass.put("signoutMethod", req.string("signoutMethod"));
          pass.put("endDate", java.time.OffsetDateTime.now(java.time.ZoneOffset.UTC).toString());
          return Backend.Response.ok(pass);
        }
      }
      throw new Backend.Failure(404, "PASS_NOT_FOUND", "Pass not found", null);
    });
  }
}
