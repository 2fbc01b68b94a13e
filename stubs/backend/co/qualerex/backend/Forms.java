// Stands in for the backend's form service: the answers given ahead of a visit (held on the
// invitation as "formResponses"), and the files form answers point at (a signature image).
package co.qualerex.backend;

import java.util.LinkedHashMap;
import java.util.Map;

/** Tables: "invitations" (see Invitations; "formResponses": {formId, fields}), "formFiles" (id -> {userId, size}). */
final class Forms {
  private Forms() {}

  static void install(Backend b) {
    // The visit's answers to the site's form, for the user invited.
    b.route("GET", "/forms/prefill/{organisationId}/{formId}/{visitId}", req -> {
      String userId = String.valueOf(req.account().get("id"));
      Map<String, Object> invitation = b.table("invitations").get(req.params.get("visitId"));
      Object answers = invitation == null ? null : invitation.get("formResponses");
      if (answers == null || !userId.equals(invitation.get("userId"))
          || !req.params.get("organisationId").equals(invitation.get("siteId"))
          || !req.params.get("formId").equals(((Map<?, ?>) answers).get("formId"))) {
        throw new Backend.Failure(404, "FROM_PREFILL_NOT_FOUND", "No answers for this visit", null);
      }
      return Backend.Response.ok(answers);
    });
    // A multipart upload with an image part is kept; the answer names its address.
    b.route("POST", "/forms/files", req -> {
      String userId = String.valueOf(req.account().get("id"));
      if (req.rawBody == null || !req.rawBody.contains("Content-Type: image/")) {
        throw new Backend.Failure(400, "VALIDATION_ERROR", "An image is required", null);
      }
      String id = b.newId();
      Map<String, Object> file = new LinkedHashMap<>();
      file.put("userId", userId);
      file.put("size", req.rawBody.length());
      b.table("formFiles").put(id, file);
      return Backend.Response.ok(Map.of("file", b.url() + "forms/files/" + id));
    });
  }
}
