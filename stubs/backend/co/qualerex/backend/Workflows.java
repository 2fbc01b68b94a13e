// Stands in for the backend's induction workflows of a site: a check-in is turned down while the
// user has a workflow of that site still to complete, with the web address where it is completed.
package co.qualerex.backend;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Table "workflows": id -> {siteId, userId, name, completed}. The web page of a workflow is
 * GET /workflows/{id}; the workflow is completed once its record says so (what the page's form
 * posts, POST /workflows/{id}/complete).
 */
final class Workflows {
  private Workflows() {}

  static void install(Backend b) {
    b.route("GET", "/workflows/{id}", req -> Backend.Response.ok(workflow(b, req.params.get("id"))));
    b.route("POST", "/workflows/{id}/complete", req -> {
      Map<String, Object> workflow = workflow(b, req.params.get("id"));
      workflow.put("completed", true);
      return Backend.Response.ok(workflow);
    });
  }

  private static Map<String, Object> workflow(Backend b, String id) {
    Map<String, Object> workflow = b.table("workflows").get(id);
    if (workflow == null) throw new Backend.Failure(404, "WORKFLOW_NOT_FOUND", "Workflow not found", null);
    return workflow;
  }

  /** Turns the check-in down while the user has workflows of the site to complete. */
  static void requireCompleted(Backend b, String siteId, String userId) {
    int count = 0;
    String first = null;
    for (Map.Entry<String, Map<String, Object>> e : b.table("workflows").entrySet()) {
      Map<String, Object> w = e.getValue();
      if (siteId.equals(w.get("siteId")) && userId.equals(w.get("userId")) && !Boolean.TRUE.equals(w.get("completed"))) {
        count++;
        if (first == null) first = e.getKey();
      }
    }
    if (count == 0) return;
    Map<String, Object> info = new LinkedHashMap<>();
    info.put("type", "WORKFLOWS");
    info.put("status", "ACTION_REQUIRED");
    info.put("count", count);
    info.put("pendingCount", 0);
    info.put("url", b.url() + "workflows/" + first);
    Map<String, Object> body = new LinkedHashMap<>();
    body.put("code", "INTEGRATION_REQUEST_REJECTED");
    body.put("message", "Workflows required");
    body.put("info", info);
    throw new Backend.Failure(Backend.Response.status(400, body));
  }
}
