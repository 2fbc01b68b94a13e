// Stands in for the remote log service: keeps each delivery of the app's log lines with its subject and report.
package co.qualerex.backend;

import java.util.LinkedHashMap;
import java.util.Map;

final class Logs {
  private Logs() {}

  /** Each POST /logs ({subject, report, lines: [{time, level, tag, text}]}) becomes a record of the "logs" table. */
  static void install(Backend b) {
    b.route("POST", "/logs", req -> {
      Map<String, Object> record = new LinkedHashMap<>(req.body());
      String id = b.newId();
      record.put("id", id);
      b.table("logs").put(id, record);
      return Backend.Response.ok(Map.of("id", id));
    });
  }
}
