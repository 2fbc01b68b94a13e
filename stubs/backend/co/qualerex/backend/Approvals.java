// Stands in for the backend's host-approval service: the passes that wait for the logged-in host's approval.
package co.qualerex.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Approvals {
  private Approvals() {}

  /**
   * Hosts are the "hosts" table (keyed by email); passes live in the "passes" table: hostEmail,
   * status (PENDING, ACCEPTED, REJECTED) and the rest.
   */
  static void install(Backend b) {
    b.route("GET", "/approvals/pending", req -> {
      String host = ((String) req.account().get("email")).toLowerCase();
      if (!b.table("hosts").containsKey(host)) {
        throw new Backend.Failure(403, "NOT_A_HOST", "Not a host", "Your account is not a host at any site.");
      }
      List<Map<String, Object>> pending = new ArrayList<>();
      for (Map<String, Object> pass : b.table("passes").values()) {
        if (host.equalsIgnoreCase((String) pass.get("hostEmail")) && "PENDING".equals(pass.get("status"))) {
          pending.add(pass);
        }
      }
      return Backend.Response.ok(pending);
    });
  }
}
