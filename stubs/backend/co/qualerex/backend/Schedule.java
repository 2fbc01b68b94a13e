// Stands in for the backend's employee-schedule service: the week overview of the logged-in employee's teams, editing
// the employee's week, and the employee's default schedule with a team.
package co.qualerex.backend;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Schedule {
  private Schedule() {}

  /**
   * Tables: "workgroups" (teamId: members, a list of emails; name), "scheduleSites" (siteId: teamId, name, address,
   * dailyCapacityLimit), "scheduleRules" (teamId, siteId, maxDaysPerWeek) and "schedules" (one booking each: email,
   * firstName, lastName, siteId, date yyyy-MM-dd); "defaultSchedules" (teamId/email: day of week to site id).
   */
  static void install(Backend b) {
    b.route("GET", "/schedule/teams", req -> {
      String me = ((String) req.account().get("email")).toLowerCase();
      List<Map<String, Object>> teams = new ArrayList<>();
      b.table("workgroups").forEach((teamId, group) -> {
        if (((List<?>) group.get("members")).contains(me)) {
          teams.add(Map.of("id", teamId, "name", group.getOrDefault("name", teamId)));
        }
      });
      return Backend.Response.ok(teams);
    });
    b.route("GET", "/schedule/workgroup/members", req -> {
      Map<String, Object> account = req.account();
      String me = ((String) account.get("email")).toLowerCase();
      String teamId = req.query.get("teamId");
      List<?> members = teamMembers(b, teamId, me);
      List<String> siteIds = teamSiteIds(b, teamId);
      Map<String, Map<String, Object>> byEmail = new LinkedHashMap<>();
      for (Map<String, Object> k : b.table("schedules").values()) {
        String email = ((String) k.get("email")).toLowerCase();
        if (!members.contains(email) || !siteIds.contains(k.get("siteId")) || !k.get("date").equals(req.query.get("date"))) continue;
        Map<String, Object> m = byEmail.computeIfAbsent(email, e -> new LinkedHashMap<>(Map.of("employeeId", e,
            "userId", e.equals(me) ? account.get("id") : e, "firstName", k.get("firstName"), "lastName", k.get("lastName"), "siteIds", new ArrayList<>())));
        ((List<Object>) m.get("siteIds")).add(k.get("siteId"));
      }
      return Backend.Response.ok(new ArrayList<>(byEmail.values()));
    });
    b.route("GET", "/schedule/workgroup/sites", req -> {
      String me = ((String) req.account().get("email")).toLowerCase();
      String teamId = req.query.get("teamId");
      teamMembers(b, teamId, me);
      List<Map<String, Object>> sites = new ArrayList<>();
      for (String siteId : teamSiteIds(b, teamId)) {
        Map<String, Object> s = new LinkedHashMap<>(b.table("scheduleSites").get(siteId));
        s.put("id", siteId);
        s.put("logos", new LinkedHashMap<>());
        sites.add(s);
      }
      return Backend.Response.ok(sites);
    });
    b.route("DELETE", "/schedule/day", req -> {
      String me = ((String) req.account().get("email")).toLowerCase();
      String teamId = req.query.get("teamId");
      teamMembers(b, teamId, me);
      List<String> siteIds = teamSiteIds(b, teamId);
      b.table("schedules").values().removeIf(k -> me.equalsIgnoreCase((String) k.get("email"))
          && siteIds.contains(k.get("siteId")) && k.get("date").equals(req.query.get("date")));
      return Backend.Response.ok(Map.of());
    });
    b.route("GET", "/schedule/sites", req -> {
      String teamId = req.query.get("teamId");
      teamMembers(b, teamId, ((String) req.account().get("email")).toLowerCase());
      List<Map<String, Object>> sites = new ArrayList<>();
      for (String siteId : teamSiteIds(b, teamId)) {
        Map<String, Object> site = b.table("scheduleSites").get(siteId);
        sites.add(Map.of("id", siteId, "name", site.get("name"), "logos", Map.of(),
            "capacityEnforced", site.get("dailyCapacityLimit") != null));
      }
      return Backend.Response.ok(sites);
    });
    b.route("GET", "/schedule/days", req -> {
      String me = ((String) req.account().get("email")).toLowerCase();
      String teamId = req.query.get("teamId");
      List<?> members = teamMembers(b, teamId, me);
      LocalDate monday = monday(req.query.get("week"));
      List<Map<String, Object>> days = new ArrayList<>();
      for (int i = 0; i < 7; i++) {
        String date = monday.plusDays(i).toString();
        List<Map<String, Object>> schedule = new ArrayList<>();
        for (String siteId : teamSiteIds(b, teamId)) {
          Map<String, Object> site = new LinkedHashMap<>(b.table("scheduleSites").get(siteId));
          site.put("id", siteId);
          site.put("logos", new LinkedHashMap<>());
          int booked = 0;
          List<Object> peers = new ArrayList<>();
          for (Map<String, Object> k : b.table("schedules").values()) {
            if (!siteId.equals(k.get("siteId")) || !date.equals(k.get("date"))) continue;
            booked++;
            String email = ((String) k.get("email")).toLowerCase();
            if (email.equals(me) || !members.contains(email)) continue;
            peers.add(Map.of("id", email, "firstName", k.get("firstName"), "lastName", k.get("lastName"),
                "userEmployee", Map.of("userId", email)));
          }
          schedule.add(Map.of("site", site, "currentScheduledCapacity", booked, "workgroupMembers", peers));
        }
        days.add(Map.of("date", monday.plusDays(i).atStartOfDay().atOffset(ZoneOffset.UTC).toString(), "schedule", schedule));
      }
      return Backend.Response.ok(days);
    });
    b.route("PUT", "/schedule/week", req -> {
      Map<String, Object> account = req.account();
      String me = ((String) account.get("email")).toLowerCase();
      String teamId = req.query.get("teamId");
      teamMembers(b, teamId, me);
      List<String> siteIds = teamSiteIds(b, teamId);
      LocalDate monday = monday(req.query.get("week"));
      List<String> dates = new ArrayList<>();
      for (int i = 0; i < 7; i++) dates.add(monday.plusDays(i).toString());
      Map<String, Object> days = req.body();
      for (Map.Entry<String, Object> day : days.entrySet()) {
        if (!dates.contains(day.getKey()) || !siteIds.contains(day.getValue())) {
          throw new Backend.Failure(400, "BAD_DAY", "Bad day", "Each day must be in the week and at one of the team's sites.");
        }
        Object limit = b.table("scheduleSites").get(day.getValue()).get("dailyCapacityLimit");
        long others = b.table("schedules").values().stream().filter(k -> day.getValue().equals(k.get("siteId"))
            && day.getKey().equals(k.get("date")) && !me.equalsIgnoreCase((String) k.get("email"))).count();
        if (limit != null && others >= ((Number) limit).intValue()) {
          throw new Backend.Failure(409, "CAPACITY_LIMIT_EXCEEDED", "Site full",
              b.table("scheduleSites").get(day.getValue()).get("name") + " is full on " + day.getKey() + ".");
        }
      }
      b.table("schedules").values().removeIf(k -> me.equalsIgnoreCase((String) k.get("email"))
          && siteIds.contains(k.get("siteId")) && dates.contains(k.get("date")));
      for (Map.Entry<String, Object> day : days.entrySet()) {
        b.table("schedules").put(b.newId(), new LinkedHashMap<>(Map.of("email", me,
            "firstName", java.util.Objects.requireNonNullElse(account.get("firstName"), ""),
            "lastName", java.util.Objects.requireNonNullElse(account.get("lastName"), ""),
            "siteId", day.getValue(), "date", day.getKey())));
      }
      return Backend.Response.ok(Map.of());
    });
    b.route("GET", "/schedule/default", req -> {
      String me = ((String) req.account().get("email")).toLowerCase();
      String teamId = req.query.get("teamId");
      teamMembers(b, teamId, me);
      Map<String, Object> schedule = b.table("defaultSchedules").get(teamId + "/" + me);
      return Backend.Response.ok(schedule == null ? Map.of() : schedule);
    });
    b.route("PUT", "/schedule/default", req -> {
      String me = ((String) req.account().get("email")).toLowerCase();
      String teamId = req.query.get("teamId");
      teamMembers(b, teamId, me);
      List<String> siteIds = teamSiteIds(b, teamId);
      Map<String, Object> schedule = req.body();
      for (Map.Entry<String, Object> day : schedule.entrySet()) {
        DayOfWeek.valueOf(day.getKey());
        if (!siteIds.contains(day.getValue())) {
          throw new Backend.Failure(400, "BAD_SITE", "Bad site", "Each day must be at one of the team's sites.");
        }
      }
      b.table("defaultSchedules").put(teamId + "/" + me, new LinkedHashMap<>(schedule));
      return Backend.Response.ok(Map.of());
    });
    b.route("GET", "/schedule/week", req -> {
      String me = ((String) req.account().get("email")).toLowerCase();
      LocalDate monday = monday(req.query.get("week"));
      List<String> teams = new ArrayList<>();
      b.table("workgroups").forEach((teamId, group) -> {
        if (((List<?>) group.get("members")).contains(me)) teams.add(teamId);
      });
      List<Map<String, Object>> sites = new ArrayList<>();
      b.table("scheduleSites").forEach((siteId, site) -> {
        if (!teams.contains(site.get("teamId"))) return;
        Map<String, Object> s = new LinkedHashMap<>(site);
        s.put("id", siteId);
        s.put("logos", new LinkedHashMap<>());
        sites.add(s);
      });
      List<Map<String, Object>> days = new ArrayList<>();
      for (int i = 0; i < 7; i++) {
        String date = monday.plusDays(i).toString();
        List<Map<String, Object>> schedule = new ArrayList<>();
        for (Map<String, Object> site : sites) {
          List<Map<String, Object>> bookings = new ArrayList<>();
          for (Map<String, Object> booking : b.table("schedules").values()) {
            if (site.get("id").equals(booking.get("siteId")) && date.equals(booking.get("date"))) bookings.add(booking);
          }
          if (bookings.stream().noneMatch(k -> me.equalsIgnoreCase((String) k.get("email")))) continue;
          List<Object> peers = new ArrayList<>();
          List<?> members = (List<?>) b.table("workgroups").get(site.get("teamId")).get("members");
          for (Map<String, Object> k : bookings) {
            String email = ((String) k.get("email")).toLowerCase();
            if (email.equals(me) || !members.contains(email)) continue;
            peers.add(Map.of("id", email, "firstName", k.get("firstName"), "lastName", k.get("lastName"),
                "userEmployee", Map.of("userId", email)));
          }
          schedule.add(Map.of("siteId", site.get("id"), "currentScheduledCapacity", bookings.size(),
              "workgroupMembers", peers));
        }
        days.add(Map.of("date", monday.plusDays(i).atStartOfDay().atOffset(ZoneOffset.UTC).toString(),
            "schedule", schedule));
      }
      List<Map<String, Object>> rules = new ArrayList<>();
      for (Map<String, Object> rule : b.table("scheduleRules").values()) {
        if (teams.contains(rule.get("teamId"))) rules.add(rule);
      }
      return Backend.Response.ok(Map.of("days", days, "sites", sites, "rules", rules));
    });
  }

  /** The Monday of an ISO week such as 2026-W01. */
  private static LocalDate monday(String week) {
    if (week == null || !week.matches("\\d{4}-W\\d{2}")) {
      throw new Backend.Failure(400, "BAD_WEEK", "Bad week", "The week must look like 2026-W01.");
    }
    return LocalDate.of(Integer.parseInt(week.substring(0, 4)), 1, 4)
        .with(IsoFields.WEEK_OF_WEEK_BASED_YEAR, Integer.parseInt(week.substring(6)))
        .with(DayOfWeek.MONDAY);
  }

  /** The team's members; the caller must be one of them. */
  private static List<?> teamMembers(Backend b, String teamId, String me) {
    Map<String, Object> group = b.table("workgroups").get(teamId);
    if (group == null || !((List<?>) group.get("members")).contains(me)) {
      throw new Backend.Failure(404, "NO_TEAM", "No such team", "You are not a member of this team.");
    }
    return (List<?>) group.get("members");
  }

  private static List<String> teamSiteIds(Backend b, String teamId) {
    List<String> ids = new ArrayList<>();
    b.table("scheduleSites").forEach((siteId, site) -> {
      if (teamId.equals(site.get("teamId"))) ids.add(siteId);
    });
    return ids;
  }
}
