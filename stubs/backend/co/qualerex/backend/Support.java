// Stands in for the backend's support page, which the profile's "Support" entry opens in a custom tab.
package co.qualerex.backend;

import java.util.Map;

final class Support {
  private Support() {}

  /** The page lists the "support" table: each entry's "title" and "text" (the help topics and contacts). */
  static void install(Backend b) {
    b.route("GET", "/support", req -> {
      StringBuilder page = new StringBuilder("<html><body><h1>Support</h1>");
      for (Map<String, Object> topic : b.table("support").values()) {
        page.append("<h2>").append(topic.get("title")).append("</h2><p>").append(topic.get("text")).append("</p>");
      }
      return Backend.Response.html(page.append("</body></html>").toString());
    });
  }
}
