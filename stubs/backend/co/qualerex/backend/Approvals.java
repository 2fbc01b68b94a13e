// Stands in for the backend's host-approval service: whether approvals are enabled for the user (a host), the
// passes and permits that wait for the logged-in host's approval, their history, the host's approve and decline,
// checking a visitor out and messaging them (as a roll-call warden may message a visitor on the roll call).
package co.qualerex.backend;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Approvals {
  private Approvals() {}

  /**
   * Hosts are the "hosts" table (keyed by email); passes live in the "passes" table (hostEmail,
   * status: pending, active, expired, rejected, and the pass fields the app reads), permits in the
   * "permits" table (hostEmail, state: pending, accepted, rejected, expired, and the permit fields); a host's
   * messages to a visitor (or a roll-call warden's, to a visitor on the roll call) go to "directMessages"; a permit's response page shows its workflow, its person,
   * its state and its "answers".
   */
  static void install(Backend b) {
    b.route("GET", "/approvals/enabled", req -> Backend.Response.ok(Map.of("results",
        Map.of("enabled", b.table("hosts").containsKey(((String) req.account().get("email")).toLowerCase())))));
    b.route("GET", "/approvals/pending", req -> {
      String host = host(b, req);
      List<Map<String, Object>> pending = new ArrayList<>();
      for (Map<String, Object> pass : b.table("passes").values()) {
        if (host.equalsIgnoreCase((String) pass.get("hostEmail")) && "PENDING".equalsIgnoreCase((String) pass.get("status"))) {
          pending.add(pass);
        }
      }
      return Backend.Response.ok(pending);
    });
    b.route("GET", "/approvals/passes", req -> Backend.Response.ok(ofHost(b, "passes", host(b, req))));
    b.route("GET", "/approvals/permits", req -> Backend.Response.ok(ofHost(b, "permits", host(b, req))));
    b.route("POST", "/approvals/{id}/approve", req -> decide(b, req, "active", "approved"));
    b.route("POST", "/approvals/{id}/decline", req -> decide(b, req, "rejected", "rejected"));
    b.route("GET", "/approvals/passes/{id}", req -> Backend.Response.ok(hostPass(b, req)));
    b.route("GET", "/workflows/{workflowId}/responses/{id}", req -> {
      Map<String, Object> permit = b.table("permits").get(req.params.get("id"));
      if (permit == null || !req.params.get("workflowId").equals(permit.get("workflowId"))) {
        throw new Backend.Failure(404, "RESPONSE_NOT_FOUND", "Not found", "This permit response does not exist.");
      }
      StringBuilder page = new StringBuilder("<html><body>");
      page.append("<h1>").append(escape(permit.get("workflowName"))).append("</h1>");
      page.append("<p>").append(escape(permit.get("firstName"))).append(' ').append(escape(permit.get("lastName")))
          .append("</p><p>").append(escape(permit.get("state"))).append("</p>");
      Object answers = permit.get("answers");
      if (answers instanceof Map) {
        page.append("<dl>");
        for (Map.Entry<?, ?> answer : ((Map<?, ?>) answers).entrySet()) {
          page.append("<dt>").append(escape(answer.getKey())).append("</dt><dd>").append(escape(answer.getValue())).append("</dd>");
        }
        page.append("</dl>");
      }
      return Backend.Response.html(page.append("</body></html>").toString());
    });
    b.route("POST", "/approvals/{id}/message", req -> {
      Map<String, Object> pass = RollCall.pass(b, req);
      if (pass == null) pass = hostPass(b, req);
      String message = req.string("message");
      if (message == null || message.isBlank()) {
        throw new Backend.Failure(400, "MESSAGE_EMPTY", "No message", "Enter a message to send.");
      }
      Map<String, Object> sent = new LinkedHashMap<>();
      sent.put("passId", req.params.get("id"));
      sent.put("hostEmail", pass.get("hostEmail"));
      sent.put("message", message);
      sent.put("sentAt", OffsetDateTime.now(ZoneOffset.UTC).toString());
      b.table("directMessages").put(java.util.UUID.randomUUID().toString(), sent);
      return Backend.Response.status(204, null);
    });
    b.route("POST", "/approvals/{id}/checkout", req -> {
      Map<String, Object> pass = hostPass(b, req);
      if (!"active".equalsIgnoreCase((String) pass.get("status"))) {
        throw new Backend.Failure(409, "PASS_NOT_ACTIVE", "Not on site", "This visitor is not checked in.");
      }
      pass.put("status", "expired");
      pass.put("expiresDate", OffsetDateTime.now(ZoneOffset.UTC).toString());
      return Backend.Response.status(204, null);
    });
  }

  private static String host(Backend b, Backend.Request req) throws Exception {
    String host = ((String) req.account().get("email")).toLowerCase();
    if (!b.table("hosts").containsKey(host)) {
      throw new Backend.Failure(403, "NOT_A_HOST", "Not a host", "Your account is not a host at any site.");
    }
    return host;
  }

  private static List<Map<String, Object>> ofHost(Backend b, String table, String host) {
    List<Map<String, Object>> found = new ArrayList<>();
    for (Map.Entry<String, Map<String, Object>> row : b.table(table).entrySet()) {
      if (host.equalsIgnoreCase((String) row.getValue().get("hostEmail"))) {
        Map<String, Object> item = new LinkedHashMap<>(row.getValue());
        item.putIfAbsent("id", row.getKey());
        found.add(item);
      }
    }
    return found;
  }

  /** The pass of that id, if this host's. */
  private static Map<String, Object> hostPass(Backend b, Backend.Request req) throws Exception {
    String host = host(b, req);
    Map<String, Object> pass = b.table("passes").get(req.params.get("id"));
    if (pass == null || !host.equalsIgnoreCase((String) pass.get("hostEmail"))) {
      throw new Backend.Failure(404, "PASS_NOT_FOUND", "Not found", "This pass is not waiting for you.");
    }
    return pass;
  }

  /** A pending pass or permit of this host takes the new status; anything else is refused. */
  private static Backend.Response decide(Backend b, Backend.Request req, String passStatus, String detailsStatus)
      throws Exception {
    String host = host(b, req);
    String id = req.params.get("id");
    String now = OffsetDateTime.now(ZoneOffset.UTC).toString();
    Map<String, Object> pass = b.table("passes").get(id);
    Map<String, Object> permit = b.table("permits").get(id);
    Map<String, Object> row = pass != null ? pass : permit;
    if (row == null || !host.equalsIgnoreCase((String) row.get("hostEmail"))) {
      throw new Backend.Failure(404, "PASS_NOT_FOUND", "Not found", "This pass is not waiting for you.");
    }
    String key = pass != null ? "status" : "state";
    if (!"pending".equalsIgnoreCase((String) row.get(key))) {
      throw new Backend.Failure(409, "PASS_ALREADY_ACTIONED", "Already decided", "This pass has already been decided.");
    }
    row.put(key, pass != null ? passStatus : ("active".equals(passStatus) ? "accepted" : passStatus));
    row.put("approvalDate", now);
    if (pass != null) row.put("acceptedOrRejectedDetails", Map.of("date", now, "status", detailsStatus));
    return Backend.Response.status(204, null);
  }

  private static String escape(Object value) {
    return value == null ? "" : value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
