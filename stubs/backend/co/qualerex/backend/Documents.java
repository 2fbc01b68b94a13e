// Stands in for the backend's user-document service: the insurance and photo ID a user uploads
// (multipart: the file and its details), listed with the user, downloaded and deleted.
package co.qualerex.backend;

import backend.AuthEndpoints;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Table "documentFiles" (id -> {userId, category, contentType, bytes}). Each user holds one document
 * per category ("insurance", "photoId"); a new upload replaces the old one and waits for approval.
 */
final class Documents {
  private Documents() {}

  static void install(Backend b) {
    b.route("POST", "/users/me/documents/{category}", req -> {
      Map<String, Object> account = req.account();
      String category = category(req);
      String boundary = req.headers.getOrDefault("content-type", "").replaceFirst(".*boundary=", "");
      Map<String, String[]> parts = parts(req.rawBytes, boundary);
      String[] file = parts.get("file");
      String[] data = parts.get("data");
      if (file == null || data == null || file[1].isEmpty()) {
        throw new Backend.Failure(400, "VALIDATION_ERROR", "A file and its details are required", null);
      }
      String contentType = file[0];
      boolean pdf = contentType.equals("application/pdf");
      if (!contentType.startsWith("image/") && !(pdf && category.equals("insurance"))) {
        throw new Backend.Failure(400, "VALIDATION_ERROR", "This file type is not accepted", contentType);
      }
      Map<String, Object> details = b.mapAdapter.fromJson(data[1]);
      if (details == null || details.get("expiryDate") == null) {
        throw new Backend.Failure(400, "VALIDATION_ERROR", "An expiry date is required", null);
      }
      String id = b.newId();
      Map<String, Object> stored = new LinkedHashMap<>();
      stored.put("userId", account.get("id"));
      stored.put("category", category);
      stored.put("contentType", contentType);
      stored.put("bytes", file[1].getBytes(StandardCharsets.ISO_8859_1));
      b.table("documentFiles").put(id, stored);

      Map<String, Object> document = new LinkedHashMap<>();
      document.put("category", category);
      document.put("fileId", id);
      document.put("fileType", pdf ? "PDF" : "IMAGE");
      document.put("expiryDate", details.get("expiryDate"));
      document.put("approved", false);
      if (category.equals("photoId")) {
        document.put("side", "FRONT");
        document.put("type", details.get("type"));
      }
      AuthEndpoints.User user = user(b, account);
      List<Map<String, Object>> documents = without(user, category);
      documents.add(document);
      user.setDocuments(new ArrayList<>(documents));
      return Backend.Response.status(201, null);
    });
    b.route("GET", "/users/me/documents/{category}/{fileId}", req -> {
      Map<String, Object> account = req.account();
      Map<String, Object> stored = b.table("documentFiles").get(req.params.get("fileId"));
      if (stored == null || !stored.get("userId").equals(account.get("id"))
          || !stored.get("category").equals(req.params.get("category"))) {
        throw new Backend.Failure(404, "DOCUMENT_NOT_FOUND", "No such document", null);
      }
      return Backend.Response.file((String) stored.get("contentType"), (byte[]) stored.get("bytes"));
    });
    b.route("DELETE", "/users/me/documents/{category}", req -> {
      Map<String, Object> account = req.account();
      String category = category(req);
      AuthEndpoints.User user = user(b, account);
      List<Map<String, Object>> kept = without(user, category);
      if (kept.size() == user.getDocuments().size()) {
        throw new Backend.Failure(404, "DOCUMENT_NOT_FOUND", "No such document", null);
      }
      b.table("documentFiles").values().removeIf(f -> f.get("userId").equals(account.get("id")) && f.get("category").equals(category));
      user.setDocuments(new ArrayList<>(kept));
      return Backend.Response.status(204, null);
    });
  }

  private static String category(Backend.Request req) {
    String category = req.params.get("category");
    if (!category.equals("insurance") && !category.equals("photoId")) {
      throw new Backend.Failure(404, "NOT_FOUND", "No such document category", category);
    }
    return category;
  }

  private static AuthEndpoints.User user(Backend b, Map<String, Object> account) {
    return b.get(AuthEndpoints.class).user(String.valueOf(account.get("email")));
  }

  /** The user's documents other than the one of [category]. */
  @SuppressWarnings("unchecked")
  private static List<Map<String, Object>> without(AuthEndpoints.User user, String category) {
    List<Map<String, Object>> kept = new ArrayList<>();
    for (Map<String, ?> document : user.getDocuments()) {
      if (!category.equals(document.get("category"))) kept.add((Map<String, Object>) document);
    }
    return kept;
  }

  /** The parts of a multipart body by name: {content type, body as ISO-8859-1 text}. */
  private static Map<String, String[]> parts(byte[] body, String boundary) {
    Map<String, String[]> parts = new LinkedHashMap<>();
    String text = new String(body, StandardCharsets.ISO_8859_1);
    for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
      int end = part.indexOf("\r\n\r\n");
      if (end < 0) continue;
      String head = part.substring(0, end);
      String content = part.substring(end + 4);
      if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
      String name = head.replaceFirst("(?s).*?;\\s*name=\"([^\"]*)\".*", "$1");
      String type = head.toLowerCase().contains("content-type:")
          ? head.replaceFirst("(?si).*content-type:\\s*([^\\r\\n;]*).*", "$1").trim() : "";
      parts.put(name, new String[] {type, content});
    }
    return parts;
  }
}
