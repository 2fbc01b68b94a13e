// Stands in for the content the native core "multiplatform" downloads from the content server:
// one small venue (sites, buildings, levels, POIs, a path graph, geofences, beacons, configuration),
// read from venue.json beside this file.
package multiplatform;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Venue {

    static final class VSite {
        int id;
        String eid;
        String title;
        final List<VBuilding> buildings = new ArrayList<>();
    }

    static final class VBuilding {
        int id;
        String eid;
        String title;
        VSite site;
        final List<VLevel> levels = new ArrayList<>();
    }

    static final class VLevel {
        int index;
        String title;
        String shortTitle;
        VBuilding building;
    }

    /** A position, plain or calculated by the engine. */
    static final class VLocation {
        double lat;
        double lon;
        VSite site;
        VBuilding building;
        VLevel level;
        int type;
        int state;
        double accuracy;
        double heading;
        double headingAccuracy;
        int headingAccuracyClass;
        long timestamp;

        VLocation(double lat, double lon, VLevel level) {
            this.lat = lat;
            this.lon = lon;
            setLevel(level);
        }

        void setLevel(VLevel level) {
            this.level = level;
            if (level != null) {
                building = level.building;
                site = level.building.site;
            }
        }

        boolean isGeoValid() {
            return Math.abs(lat) <= 90 && Math.abs(lon) <= 180 && lat != -999 && lon != -999;
        }
    }

    static final class VPoi {
        String id;
        String eid;
        String title;
        String type;
        String description;
        List<String> keywords = new ArrayList<>();
        VLocation location;
        // details, each absent unless the content gives it
        List<String> images;
        Double rating;
        Double ratingMax;
        Long ratings;
        Map<Integer, List<int[]>> hours; // day (0 = Monday) -> slots {start h, start m, end h, end m}
        List<String[]> buttons; // {name, action, intent information}
    }

    static final class VNode {
        String id;
        VLocation location;
        final List<VNode> neighbours = new ArrayList<>();
    }

    static final class VGeofence {
        int id;
        String title;
        boolean global;
        VLocation center;
        double radius;
    }

    static final class VBeacon {
        String name;
        String uuid;
        int major;
        int minor;
        VLocation location;
    }

    final List<VSite> sites = new ArrayList<>();
    final List<VPoi> pois = new ArrayList<>();
    final List<VNode> nodes = new ArrayList<>();
    final List<VGeofence> geofences = new ArrayList<>();
    final List<VBeacon> beacons = new ArrayList<>();
    final Map<String, Map<String, Object>> configuration = new HashMap<>();

    static Venue load() {
        try (InputStream in = Venue.class.getResourceAsStream("venue.json")) {
            if (in == null) throw new IllegalStateException("multiplatform/venue.json is not on the class path");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return new Venue(new JSONObject(out.toString(StandardCharsets.UTF_8.name())));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read the stand-in venue", e);
        }
    }

    private Venue(JSONObject json) throws JSONException {
        JSONArray siteArray = json.getJSONArray("sites");
        for (int i = 0; i < siteArray.length(); i++) {
            JSONObject s = siteArray.getJSONObject(i);
            VSite site = new VSite();
            site.id = s.getInt("id");
            site.eid = s.getString("eid");
            site.title = s.getString("title");
            JSONArray buildingArray = s.getJSONArray("buildings");
            for (int j = 0; j < buildingArray.length(); j++) {
                JSONObject b = buildingArray.getJSONObject(j);
                VBuilding building = new VBuilding();
                building.id = b.getInt("id");
                building.eid = b.getString("eid");
                building.title = b.getString("title");
                building.site = site;
                JSONArray levelArray = b.getJSONArray("levels");
                for (int k = 0; k < levelArray.length(); k++) {
                    JSONObject l = levelArray.getJSONObject(k);
                    VLevel level = new VLevel();
                    level.index = l.getInt("index");
                    level.title = l.getString("title");
                    level.shortTitle = l.getString("short");
                    level.building = building;
                    building.levels.add(level);
                }
                site.buildings.add(building);
            }
            sites.add(site);
        }
        JSONArray poiArray = json.getJSONArray("pois");
        for (int i = 0; i < poiArray.length(); i++) {
            JSONObject p = poiArray.getJSONObject(i);
            VPoi poi = new VPoi();
            poi.id = p.getString("id");
            poi.eid = p.getString("eid");
            poi.title = p.getString("title");
            poi.type = p.getString("type");
            poi.description = p.optString("description");
            JSONArray keywords = p.optJSONArray("keywords");
            for (int k = 0; keywords != null && k < keywords.length(); k++) poi.keywords.add(keywords.getString(k));
            poi.location = location(p);
            details(poi, p);
            pois.add(poi);
        }
        JSONObject graph = json.getJSONObject("graph");
        Map<String, VNode> byId = new HashMap<>();
        JSONArray nodeArray = graph.getJSONArray("nodes");
        for (int i = 0; i < nodeArray.length(); i++) {
            JSONObject n = nodeArray.getJSONObject(i);
            VNode node = new VNode();
            node.id = n.getString("id");
            node.location = location(n);
            nodes.add(node);
            byId.put(node.id, node);
        }
        JSONArray edges = graph.getJSONArray("edges");
        for (int i = 0; i < edges.length(); i++) {
            VNode a = byId.get(edges.getJSONArray(i).getString(0));
            VNode b = byId.get(edges.getJSONArray(i).getString(1));
            a.neighbours.add(b);
            b.neighbours.add(a);
        }
        JSONArray geofenceArray = json.getJSONArray("geofences");
        for (int i = 0; i < geofenceArray.length(); i++) {
            JSONObject g = geofenceArray.getJSONObject(i);
            VGeofence geofence = new VGeofence();
            geofence.id = g.getInt("id");
            geofence.title = g.getString("title");
            geofence.global = g.getBoolean("global");
            geofence.center = location(g);
            geofence.radius = g.getDouble("radius");
            geofences.add(geofence);
        }
        JSONArray beaconArray = json.getJSONArray("beacons");
        for (int i = 0; i < beaconArray.length(); i++) {
            JSONObject b = beaconArray.getJSONObject(i);
            VBeacon beacon = new VBeacon();
            beacon.name = b.getString("name");
            beacon.uuid = b.getString("uuid");
            beacon.major = b.getInt("major");
            beacon.minor = b.getInt("minor");
            beacon.location = location(b);
            beacons.add(beacon);
        }
        JSONObject config = json.getJSONObject("configuration");
        for (java.util.Iterator<String> it = config.keys(); it.hasNext(); ) {
            String section = it.next();
            configuration.put(section, toMap(config.getJSONObject(section)));
        }
    }

    static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        for (java.util.Iterator<String> it = object.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = object.get(key);
            if (value instanceof JSONArray) {
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < ((JSONArray) value).length(); i++) list.add(((JSONArray) value).get(i));
                value = list;
            }
            map.put(key, value);
        }
        return map;
    }

    private VLocation location(JSONObject json) throws JSONException {
        return new VLocation(json.getDouble("lat"), json.getDouble("lon"), level(json.getInt("building"), json.getInt("level")));
    }

    VSite site(int id) {
        for (VSite site : sites) if (site.id == id) return site;
        return null;
    }

    VBuilding building(int id) {
        for (VSite site : sites) for (VBuilding building : site.buildings) if (building.id == id) return building;
        return null;
    }

    VLevel level(int buildingId, int index) {
        VBuilding building = building(buildingId);
        if (building == null) return null;
        for (VLevel level : building.levels) if (level.index == index) return level;
        return null;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double distance(VLocation a, VLocation b) {
        return distance(a.lat, a.lon, b.lat, b.lon);
    }

    private static void details(VPoi poi, JSONObject p) throws JSONException {
        JSONArray images = p.optJSONArray("images");
        if (images != null) {
            poi.images = new ArrayList<>();
            for (int i = 0; i < images.length(); i++) poi.images.add(images.getString(i));
        }
        if (p.has("rating")) {
            poi.rating = p.getDouble("rating");
            poi.ratingMax = p.getDouble("ratingMax");
            poi.ratings = p.getLong("ratings");
        }
        JSONObject hours = p.optJSONObject("hours");
        if (hours != null) {
            poi.hours = new java.util.TreeMap<>();
            for (java.util.Iterator<String> days = hours.keys(); days.hasNext(); ) {
                String day = days.next();
                List<int[]> slots = new ArrayList<>();
                JSONArray slotArray = hours.getJSONArray(day);
                for (int i = 0; i < slotArray.length(); i++) {
                    String[] start = slotArray.getJSONArray(i).getString(0).split(":");
                    String[] end = slotArray.getJSONArray(i).getString(1).split(":");
                    slots.add(new int[] {Integer.parseInt(start[0]), Integer.parseInt(start[1]),
                            Integer.parseInt(end[0]), Integer.parseInt(end[1])});
                }
                poi.hours.put(Integer.parseInt(day), slots);
            }
        }
        JSONArray buttons = p.optJSONArray("buttons");
        if (buttons != null) {
            poi.buttons = new ArrayList<>();
            for (int i = 0; i < buttons.length(); i++) {
                JSONObject b = buttons.getJSONObject(i);
                poi.buttons.add(new String[] {b.getString("name"), b.getString("action"), b.getString("info")});
            }
        }
    }
}
