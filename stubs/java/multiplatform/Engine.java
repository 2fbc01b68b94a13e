// Stands in for the native core "multiplatform": answers the SDK's native methods from the venue in
// venue.json. It keeps the engine state (running, loaded sites, the current position, geofences the
// position is inside, path sessions) and calls the SDK's listeners as the core would.
package multiplatform;

import android.util.Log;

import com.brabevel.core.geofence.Geofence;
import com.brabevel.core.geometry.GeoCircle;
import com.brabevel.core.geometry.GeoPoint;
import com.brabevel.core.geometry.GeometryType;
import com.brabevel.core.management.ConfigurationManager;
import com.brabevel.core.management.DataManager;
import com.brabevel.core.management.GeofenceManager;
import com.brabevel.core.management.PoiManager;
import com.brabevel.core.management.PositionManager;
import com.brabevel.core.management.models.Building;
import com.brabevel.core.management.models.DataType;
import com.brabevel.core.management.models.Level;
import com.brabevel.core.management.models.PointrParams;
import com.brabevel.core.management.models.Site;
import com.brabevel.core.pathfinding.PathManager;
import com.brabevel.core.pathfinding.model.LiveDirection;
import com.brabevel.core.pathfinding.model.LiveDirectionMessageType;
import com.brabevel.core.pathfinding.model.LiveDirectionType;
import com.brabevel.core.pathfinding.model.Path;
import com.brabevel.core.pathfinding.model.PathNode;
import com.brabevel.core.pathfinding.session.PathSession;
import com.brabevel.core.pathfinding.session.PathSessionListener;
import com.brabevel.core.pathfinding.session.PathSessionState;
import com.brabevel.core.map.models.PTRPoiDaySchedule;
import com.brabevel.core.map.models.PTRPoiScheduleTime;
import com.brabevel.core.map.models.PTRPoiTimeSlot;
import com.brabevel.core.map.models.PoiDetailButton;
import com.brabevel.core.map.models.PoiDetailButtonAction;
import com.brabevel.core.poi.models.Poi;
import com.brabevel.core.positioning.model.BoundingBox;
import com.brabevel.core.positioning.model.CalculatedLocation;
import com.brabevel.core.positioning.model.Location;
import com.brabevel.core.positioning.model.LocationAware;
import com.brabevel.core.positioning.model.PositioningTypes;
import com.brabevel.core.site.SiteManager;
import com.brabevel.core.util.CppSharedPtr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import multiplatform.Venue.VBeacon;
import multiplatform.Venue.VBuilding;
import multiplatform.Venue.VGeofence;
import multiplatform.Venue.VLevel;
import multiplatform.Venue.VLocation;
import multiplatform.Venue.VNode;
import multiplatform.Venue.VPoi;
import multiplatform.Venue.VSite;

final class Engine {
    private static final int STATE_OFF = 0;
    private static final int STATE_RUNNING = 2;
    private static final int STATE_FAILED_VALIDATION = 3;
    private static final int TYPE_UNKNOWN = 0;
    private static final int TYPE_OUTDOOR = 1;
    private static final int TYPE_INDOOR = 3;
    private static final int STATE_LOST = 0;
    private static final int STATE_FADED = 1;
    private static final int STATE_ACTIVE = 2;
    private static final double ARRIVAL_DISTANCE_IN_METERS = 3.0;

    private static boolean registered;

    /** A manager of the core: its name and its listeners. */
    private static final class Manager {
        final Core core;
        final String name;
        final List<Object> listeners = new ArrayList<>();

        Manager(Core core, String name) {
            this.core = core;
            this.name = name;
        }
    }

    private static final class Registration {
        final List<Object> owner;
        final Object listener;

        Registration(List<Object> owner, Object listener) {
            this.owner = owner;
            this.listener = listener;
        }
    }

    /** POIs of one container that share a title, as the core groups them for search results. */
    private static final class VGroup {
        final String title;
        final String type;
        final String description;
        final List<VPoi> pois = new ArrayList<>();

        VGroup(VPoi first) {
            title = first.title;
            type = first.type;
            description = first.description;
        }
    }

    private static final class VContainer {
        final List<VPoi> pois;

        VContainer(List<VPoi> pois) {
            this.pois = pois;
        }
    }

    private static final class VPath {
        final List<VLocation> nodes;
        final VLocation source;
        final VLocation destination;
        final double distance;

        VPath(List<VLocation> nodes, VLocation source, VLocation destination, double distance) {
            this.nodes = nodes;
            this.source = source;
            this.destination = destination;
            this.distance = distance;
        }
    }

    private static final class VSession {
        final List<VLocation> destinations;
        final List<Object> listeners = new ArrayList<>();
        VPath path;
        int state;
        PathSession session;
        /** The destination as the caller gave it (a poi stays a poi). */
        LocationAware target;

        VSession(List<VLocation> destinations) {
            this.destinations = destinations;
        }
    }

    /** The next instruction along a path: its kind, its sentence and how far ahead it is. */
    private static final class VDirection {
        int type;
        int messageType;
        String message;
        double distance;
        String transition = "";
        boolean showDistance;
    }

    /** The one engine object the SDK made, with its state. */
    private static final class Core {
        final Venue venue = Venue.load();
        final boolean licensed;
        final Map<String, Manager> managers = new HashMap<>();
        final Map<String, Map<String, Object>> configuration = new HashMap<>();
        final Set<VSite> loadedSites = new LinkedHashSet<>();
        final Set<VGeofence> inside = new HashSet<>();
        final List<VSession> sessions = new ArrayList<>();
        int state = STATE_OFF;
        Object interactionHelper;
        int interactionMode;
        final List<VInteraction> interactions = new ArrayList<>();
        VLocation current = invalidLocation();
        VLocation lastValid = invalidLocation();

        Core(boolean licensed) {
            this.licensed = licensed;
            for (Map.Entry<String, Map<String, Object>> section : venue.configuration.entrySet()) {
                configuration.put(section.getKey(), new HashMap<>(section.getValue()));
            }
        }

        Manager manager(String name) {
            Manager manager = managers.get(name);
            if (manager == null) {
                manager = new Manager(this, name);
                managers.put(name, manager);
            }
            return manager;
        }

        List<Object> listeners(String name) {
            return new ArrayList<>(manager(name).listeners);
        }

        boolean running() {
            return state == STATE_RUNNING;
        }
    }

    private static Core core;

    /** Detections of one device close in time, with their distances. */
    private static final class VInteraction {
        final String deviceId;
        final long start;
        long end;
        double distanceSum;
        int count;
        VLocation location;

        VInteraction(String deviceId, long start) {
            this.deviceId = deviceId;
            this.start = start;
            this.end = start;
        }
    }

    private static final long INTERACTION_GAP_MS = 60_000L;

    private Engine() {
    }

    private static VLocation invalidLocation() {
        VLocation location = new VLocation(PositioningTypes.INVALID_POSITION, PositioningTypes.INVALID_POSITION, null);
        location.type = TYPE_UNKNOWN;
        location.state = 3;
        location.heading = PositioningTypes.INVALID_FLOAT;
        return location;
    }

    /** A POI's rating figure as the core hands it over: "invalid" when the content has none. */
    private static float detail(Double value) {
        return (float) (value != null ? value : PositioningTypes.INVALID_FLOAT);
    }

    private static Core core() {
        if (core == null) throw new IllegalStateException("Pointr was not created");
        return core;
    }

    /** Inputs fed to a manager of an engine that a newer one replaced are dropped. */
    private static boolean current(Object managerPtr) {
        Manager manager = Handles.get(managerPtr);
        return manager != null && manager.core == core;
    }

    static synchronized void ensureHandlers() {
        if (registered) return;
        registered = true;
        engine();
        models();
        positions();
        pois();
        paths();
        geofences();
        configuration();
        interactions();
    }

    // --- engine, managers, listeners ---

    private static void engine() {
        NativeCore.on("Pointr.createCppPointrObject0", a -> {
            PointrParams params = (PointrParams) a[0];
            // no key passes the licence check here; a test may begin behind it (NativeCore.beginBehindLicenceCheck)
            core = new Core(NativeCore.BEHIND_LICENCE_CHECK.contains(params.getClientIntIdentifier()));
            return Handles.of(core);
        });
        NativeCore.on("Pointr.getManager0", a -> Handles.of(core().manager((String) a[1])));
        NativeCore.on("Pointr.getState0", a -> core().state);
        NativeCore.on("Pointr.start0", a -> {
            Core c = core();
            if (!c.licensed) {
                c.state = STATE_FAILED_VALIDATION;
                return c.state;
            }
            c.state = STATE_RUNNING;
            for (Object l : c.listeners("siteManager")) ((SiteManager.Listener) l).onSiteManagerDataChanged();
            serviceStateChanged(PositioningTypes.PositioningServiceState.RUNNING);
            if (c.interactionHelper != null) invokeHelper(c.interactionHelper, "start");
            return c.state;
        });
        NativeCore.on("Pointr.stop0", a -> {
            Core c = core();
            c.state = STATE_OFF;
            for (VSession session : new ArrayList<>(c.sessions)) setSessionState(session, PathSessionState.Aborted.getState());
            c.sessions.clear();
            serviceStateChanged(PositioningTypes.PositioningServiceState.STOPPED);
            if (c.interactionHelper != null) invokeHelper(c.interactionHelper, "stop");
            return null;
        });
        NativeCore.on("Plog.LOG", a -> {
            int level = (Integer) a[3];
            int priority = level <= 0 ? Log.VERBOSE : level == 1 ? Log.DEBUG : level == 2 ? Log.INFO : level == 3 ? Log.WARN : Log.ERROR;
            Log.println(priority, "Pointr", a[0] + ":" + a[1] + " " + a[2]);
            return null;
        });
        NativeCore.on("NativeManagerBase.addListener0", a -> {
            Manager manager = Handles.get(a[0]);
            manager.listeners.add(a[1]);
            return Handles.of(new Registration(manager.listeners, a[1]));
        });
        NativeCore.on("NativeManagerBase.removeListener0", a -> {
            Registration registration = Handles.get(a[1]);
            if (registration != null) registration.owner.remove(registration.listener);
            Handles.release(a[1]);
            return null;
        });
        for (String owner : new String[]{"PositionManagerImpl", "GeofenceManagerImpl", "UserManagerImpl", "GraphManagerImpl",
                "PoiManagerImpl", "PathManagerImpl", "ObstacleManagerImpl", "SiteManagerImpl", "FeatureTypeCoordinator",
                "InteractionManagerImpl"}) {
            NativeCore.on(owner + ".addListener0", a -> NativeCore.call("NativeManagerBase.addListener0", a));
            NativeCore.on(owner + ".a", a -> NativeCore.call("NativeManagerBase.addListener0", a));
            NativeCore.on(owner + ".removeListener0", a -> NativeCore.call("NativeManagerBase.removeListener0", a));
        }
    }

    private static void serviceStateChanged(PositioningTypes.PositioningServiceState state) {
        for (Object l : core().listeners("positionManager")) {
            ((PositionManager.Listener) l).onPositionManagerPositioningServiceStateChangedTo(state);
        }
    }

    // --- sites, buildings, levels, content loading ---

    private static List<VSite> sites() {
        return core().running() ? core().venue.sites : Collections.<VSite>emptyList();
    }

    private static void models() {
        NativeCore.on("SiteManagerImpl.getSites0", a -> {
            List<VSite> sites = sites();
            CppSharedPtr[] result = new CppSharedPtr[sites.size()];
            for (int i = 0; i < result.length; i++) result[i] = Handles.of(sites.get(i));
            return result;
        });
        NativeCore.on("SiteManagerImpl.getSiteFromExternalIdentifier0", a -> {
            for (VSite site : sites()) if (site.eid.equals(a[1])) return Handles.of(site);
            return null;
        });
        NativeCore.on("SiteManagerImpl.getSiteFromInternalIdentifier0", a -> {
            for (VSite site : sites()) if (site.id == (Integer) a[1]) return Handles.of(site);
            return null;
        });
        NativeCore.on("SiteManagerImpl.getBuildingFromExternalIdentifier0", a -> {
            for (VSite site : sites()) for (VBuilding b : site.buildings) if (b.eid.equals(a[1])) return Handles.of(b);
            return null;
        });
        NativeCore.on("SiteManagerImpl.getBuildingFromInternalIdentifier0", a -> {
            for (VSite site : sites()) for (VBuilding b : site.buildings) if (b.id == (Integer) a[1]) return Handles.of(b);
            return null;
        });
        NativeCore.on("SiteManagerImpl.getMappedBeacons0", a -> {
            List<CppSharedPtr> result = new ArrayList<>();
            for (VBeacon beacon : core().venue.beacons) {
                VLocation at = beacon.location;
                if (core().loadedSites.contains(at.site) && at.building.id == (Integer) a[1]
                        && at.level.index == (Integer) a[2] && at.site.id == (Integer) a[3]) {
                    result.add(Handles.of(beacon));
                }
            }
            return result.toArray(new CppSharedPtr[0]);
        });
        NativeCore.on("Site.getInvalidSite0", a -> Handles.of(new VSite()));
        NativeCore.on("Site.getInternalIdentifier0", a -> ((VSite) Handles.get(a[0])).id);
        NativeCore.on("Site.getExternalIdentifier0", a -> ((VSite) Handles.get(a[0])).eid);
        NativeCore.on("Site.getTitle0", a -> ((VSite) Handles.get(a[0])).title);
        NativeCore.on("Site.getBuildings0", a -> {
            List<Building> buildings = new ArrayList<>();
            for (VBuilding b : ((VSite) Handles.get(a[0])).buildings) buildings.add(new Building(Handles.of(b)));
            return buildings;
        });
        NativeCore.on("Site.getBoundingBox0", a -> boundingBox(((VSite) Handles.get(a[0])).buildings));
        // A site's outline stands as the circle around its bounding box (all the geometry the map
        // reads of it is the enclosing circle).
        NativeCore.on("Site.getGeometry0", a -> {
            VSite site = Handles.get(a[0]);
            BoundingBox box = boundingBox(site.buildings);
            if (box == null) return null;
            VGeofence circle = new VGeofence();
            circle.title = site.title;
            circle.center = new VLocation((box.getNorthLatitude() + box.getSouthLatitude()) / 2,
                    (box.getEastLongitude() + box.getWestLongitude()) / 2, null);
            circle.center.site = site;
            circle.radius = Venue.distance(circle.center.lat, circle.center.lon, box.getNorthLatitude(), box.getEastLongitude());
            return Handles.of(circle);
        });
        NativeCore.on("Building.getInvalidBuilding0", a -> Handles.of(new VBuilding()));
        NativeCore.on("Building.getInternalIdentifier0", a -> ((VBuilding) Handles.get(a[0])).id);
        NativeCore.on("Building.getExternalIdentifier0", a -> ((VBuilding) Handles.get(a[0])).eid);
        NativeCore.on("Building.getTitle0", a -> ((VBuilding) Handles.get(a[0])).title);
        NativeCore.on("Building.getSite0", a -> Handles.of(((VBuilding) Handles.get(a[0])).site));
        NativeCore.on("Building.getLevels0", a -> {
            List<Level> levels = new ArrayList<>();
            for (VLevel l : ((VBuilding) Handles.get(a[0])).levels) levels.add(new Level(Handles.of(l)));
            return levels;
        });
        NativeCore.on("Building.getBoundingBox0", a -> boundingBox(Collections.singletonList((VBuilding) Handles.get(a[0]))));
        NativeCore.on("Level.getInvalidLevel0", a -> Handles.of(new VLevel()));
        NativeCore.on("Level.getIndex0", a -> ((VLevel) Handles.get(a[0])).index);
        NativeCore.on("Level.getTitle0", a -> ((VLevel) Handles.get(a[0])).title);
        NativeCore.on("Level.getShortTitle0", a -> ((VLevel) Handles.get(a[0])).shortTitle);
        NativeCore.on("Level.getBuilding0", a -> Handles.of(((VLevel) Handles.get(a[0])).building));
        NativeCore.on("MappedBeacon.getName0", a -> ((VBeacon) Handles.get(a[0])).name);
        NativeCore.on("MappedBeacon.getUuid0", a -> ((VBeacon) Handles.get(a[0])).uuid);
        NativeCore.on("MappedBeacon.getMajor0", a -> ((VBeacon) Handles.get(a[0])).major);
        NativeCore.on("MappedBeacon.getMinor0", a -> ((VBeacon) Handles.get(a[0])).minor);
        NativeCore.on("MappedBeacon.isEnabled0", a -> true);

        NativeCore.on("DataManagerImpl.loadDataForSite0", a -> {
            Core c = core();
            VSite site = Handles.get(a[1]);
            if (!c.running() || !c.venue.sites.contains(site)) return null;
            boolean reload = c.loadedSites.contains(site);
            Site model = new Site(Handles.of(site));
            List<Object> listeners = c.listeners("dataManager");
            for (Object l : listeners) ((DataManager.Listener) l).onDataManagerStartDataManagementForSite(model, reload);
            for (DataType type : new DataType[]{DataType.Poi, DataType.Beacons, DataType.Graph}) {
                for (Object l : listeners) ((DataManager.Listener) l).onDataManagerBeginProcessingDataForSite(model, type, reload);
                for (Object l : listeners) ((DataManager.Listener) l).onDataManagerEndProcessingDataForSite(model, type, true, false, null);
            }
            c.loadedSites.add(site);
            for (Object l : listeners) ((DataManager.Listener) l).onDataManagerCompleteAllForSite(model, true, false, null);
            for (Object l : listeners) ((DataManager.Listener) l).onDataManagerReadyForSite(model);
            for (Object l : c.listeners("poiManager")) ((PoiManager.Listener) l).onPoiManagerChangedPoisForSite(model);
            for (Object l : c.listeners("pathManager")) ((PathManager.Listener) l).onPathManagerReadyForSite(model);
            return null;
        });
        NativeCore.on("DataManagerImpl.isSiteContentReady0", a -> core().loadedSites.contains(Handles.<VSite>get(a[1])));
        NativeCore.on("DataManagerImpl.isRunning0", a -> false);
        // A type code is of the poi class (ordinal 0) when a poi of the venue carries it.
        NativeCore.on("FeatureTypeCoordinator.isOfClass0", a -> {
            if ((Integer) a[2] != 0) return false;
            for (VPoi poi : core().venue.pois) if (a[1].equals(poi.type)) return true;
            return false;
        });
    }

    private static BoundingBox boundingBox(List<VBuilding> buildings) {
        double north = -90, south = 90, east = -180, west = 180;
        for (VPoi poi : core().venue.pois) {
            if (!buildings.contains(poi.location.building)) continue;
            north = Math.max(north, poi.location.lat);
            south = Math.min(south, poi.location.lat);
            east = Math.max(east, poi.location.lon);
            west = Math.min(west, poi.location.lon);
        }
        return north < south ? null : new BoundingBox(north, east, south, west);
    }

    // --- locations and positions ---

    /** Initial great-circle bearing from the first point to the second, in degrees from north. */
    private static double bearing(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lon2 - lon1);
        double y = Math.sin(dl) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    private static VLocation location(Object ptr) {
        Object object = Handles.get(ptr);
        if (object instanceof VLocation) return (VLocation) object;
        if (object instanceof VPoi) return ((VPoi) object).location;
        if (object instanceof VBeacon) return ((VBeacon) object).location;
        if (object instanceof VGeofence) return ((VGeofence) object).center;
        return null;
    }

    private static VLocation locationOf(LocationAware locationAware) {
        return locationAware == null ? null : location(locationAware.cppSharedPtr);
    }

    private static void positions() {
        NativeCore.on("Location.createLocationFromLatLon0", a -> Handles.of(new VLocation((Double) a[0], (Double) a[1], null)));
        NativeCore.on("Location.createLocation0", a -> {
            VLocation location = new VLocation((Double) a[0], (Double) a[1], Handles.<VLevel>get(a[4]));
            if (location.level == null) {
                location.site = Handles.get(a[2]);
                location.building = Handles.get(a[3]);
            }
            return Handles.of(location);
        });
        NativeCore.on("CalculatedLocation.createCalculatedLocation0", a -> {
            VLocation location = new VLocation((Double) a[0], (Double) a[1], Handles.<VLevel>get(a[4]));
            if (location.level == null) {
                location.site = Handles.get(a[2]);
                location.building = Handles.get(a[3]);
            }
            location.type = (Integer) a[5];
            location.state = (Integer) a[6];
            location.accuracy = (Double) a[7];
            location.heading = (Double) a[8];
            location.headingAccuracy = (Double) a[9];
            location.headingAccuracyClass = (Integer) a[10];
            location.timestamp = (Long) a[11];
            return Handles.of(location);
        });
        NativeCore.on("Location.getLat0", a -> location(a[0]).lat);
        NativeCore.on("Location.getLon0", a -> location(a[0]).lon);
        NativeCore.on("Location.getSite0", a -> Handles.of(location(a[0]).site));
        NativeCore.on("Location.getBuilding0", a -> Handles.of(location(a[0]).building));
        NativeCore.on("Location.getLevel0", a -> Handles.of(location(a[0]).level));
        NativeCore.on("Location.getGeoPoint0", a -> new GeoPoint(location(a[0]).lat, location(a[0]).lon));
        NativeCore.on("Location.isGeoValid0", a -> location(a[0]).isGeoValid());
        NativeCore.on("Location.isValid0", a -> location(a[0]).isGeoValid() && location(a[0]).level != null);
        NativeCore.on("CalculatedLocation.getType0", a -> location(a[0]).type);
        NativeCore.on("CalculatedLocation.getState0", a -> location(a[0]).state);
        NativeCore.on("CalculatedLocation.getAccuracy0", a -> location(a[0]).accuracy);
        NativeCore.on("CalculatedLocation.getHeading0", a -> location(a[0]).heading);
        NativeCore.on("CalculatedLocation.getHeadingAccuracy0", a -> location(a[0]).headingAccuracy);
        NativeCore.on("CalculatedLocation.getHeadingAccuracyClass0", a -> location(a[0]).headingAccuracyClass);
        NativeCore.on("CalculatedLocation.getTimestamp0", a -> location(a[0]).timestamp);
        NativeCore.on("LocationAware.getLocation0", a -> new Location(Handles.of(location(a[0]))));
        NativeCore.on("GeoPoint.createGeoPoint0", a -> Handles.of(new VLocation((Double) a[0], (Double) a[1], null)));
        NativeCore.on("GeoPoint.getLat0", a -> location(a[0]).lat);
        NativeCore.on("GeoPoint.getLon0", a -> location(a[0]).lon);
        NativeCore.on("GeoPoint.distanceTo0", a -> Venue.distance(location(a[0]), location(a[1])));
        NativeCore.on("Utils.computeDistanceAndBearing0", a -> {
            VLocation from = location(a[0]), to = location(a[1]);
            return new com.brabevel.core.util.internal.DistanceAndBearing(Venue.distance(from, to),
                    bearing(from.lat, from.lon, to.lat, to.lon), (bearing(to.lat, to.lon, from.lat, from.lon) + 180) % 360);
        });

        NativeCore.on("PositionManagerImpl.getCurrentLocation0", a -> new CalculatedLocation(Handles.of(core().current)));
        NativeCore.on("PositionManagerImpl.getLastValidLocation0", a -> new CalculatedLocation(Handles.of(core().lastValid)));
        NativeCore.on("PositionManagerImpl.getServiceState0", a -> core().running()
                ? PositioningTypes.PositioningServiceState.RUNNING : PositioningTypes.PositioningServiceState.STOPPED);
        NativeCore.on("PositionManagerImpl.feedExternalCalculatedLocation0", a -> {
            if (!current(a[0])) return null;
            CalculatedLocation location = (CalculatedLocation) a[1];
            position(location(location.cppSharedPtr));
            return null;
        });
        NativeCore.on("LocationDataSupplierImpl.feedBeaconDetection0", a -> {
            if (!current(a[0])) return null;
            Core c = core();
            Object uuids = c.configuration.get("sdkConfiguration").get("uuidList");
            if (!(uuids instanceof List) || !containsIgnoreCase((List<?>) uuids, (String) a[1])) return null;
            for (VBeacon beacon : c.venue.beacons) {
                if (beacon.uuid.equalsIgnoreCase((String) a[1]) && beacon.major == (Integer) a[2] && beacon.minor == (Integer) a[3]
                        && c.loadedSites.contains(beacon.location.site)) {
                    VLocation at = new VLocation(beacon.location.lat, beacon.location.lon, beacon.location.level);
                    at.type = TYPE_INDOOR;
                    at.state = STATE_ACTIVE;
                    at.accuracy = Math.max(1.0, Math.abs((Integer) a[4]) / 10.0);
                    at.heading = PositioningTypes.INVALID_FLOAT;
                    at.timestamp = (Long) a[5];
                    position(at);
                }
            }
            return null;
        });
        NativeCore.on("LocationDataSupplierImpl.feedGpsLocation0", a -> {
            if (!current(a[0])) return null;
            VLocation at = new VLocation((Double) a[1], (Double) a[2], null);
            at.type = TYPE_OUTDOOR;
            at.state = STATE_ACTIVE;
            at.accuracy = (Double) a[3];
            at.heading = PositioningTypes.INVALID_FLOAT;
            at.timestamp = (Long) a[4];
            position(at);
            return null;
        });
    }

    private static boolean containsIgnoreCase(List<?> values, String value) {
        for (Object v : values) if (String.valueOf(v).equalsIgnoreCase(value)) return true;
        return false;
    }

    /**
     * A new position from the engine: it becomes the current one and the listeners hear of it, of a
     * level change, of fading or loss, of geofences entered or left and of path session progress.
     */
    private static void position(VLocation location) {
        Core c = core();
        if (!c.running()) return;
        VLevel previousLevel = c.lastValid.level;
        c.current = location;
        boolean valid = location.state == STATE_ACTIVE && location.isGeoValid();
        if (valid) c.lastValid = location;
        CalculatedLocation model = new CalculatedLocation(Handles.of(location));
        List<Object> listeners = c.listeners("positionManager");
        for (Object l : listeners) ((PositionManager.Listener) l).onPositionManagerCalculatedLocation(model);
        if (valid && location.level != null && location.level != previousLevel) {
            Level level = new Level(Handles.of(location.level));
            for (Object l : listeners) ((PositionManager.Listener) l).onPositionManagerDetectedPositionLevelChange(level);
        }
        if (location.state == STATE_FADED) {
            for (Object l : listeners) ((PositionManager.Listener) l).onPositionManagerPositionIsFading();
        } else if (location.state == STATE_LOST) {
            for (Object l : listeners) ((PositionManager.Listener) l).onPositionManagerPositionIsLost();
        }
        if (valid) {
            checkGeofences(location);
            for (VSession session : new ArrayList<>(c.sessions)) updateSession(session, location);
        }
    }

    // --- POIs ---

    private static List<VPoi> loadedPois(VSite site, VBuilding building, VLevel level) {
        List<VPoi> result = new ArrayList<>();
        for (VPoi poi : core().venue.pois) {
            VLocation at = poi.location;
            if (!core().loadedSites.contains(at.site)) continue;
            if (site != null && at.site != site || building != null && at.building != building || level != null && at.level != level) continue;
            result.add(poi);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static List<VPoi> ofTypes(List<VPoi> pois, Object types) {
        if (types == null || ((List<String>) types).isEmpty()) return pois;
        List<VPoi> result = new ArrayList<>();
        for (VPoi poi : pois) if (((List<String>) types).contains(poi.type)) result.add(poi);
        return result;
    }

    private static List<VPoi> named(List<VPoi> pois, String text) {
        String query = text.toLowerCase(Locale.ROOT);
        List<VPoi> result = new ArrayList<>();
        for (VPoi poi : pois) {
            boolean match = poi.title.toLowerCase(Locale.ROOT).contains(query);
            for (String keyword : poi.keywords) match |= keyword.toLowerCase(Locale.ROOT).contains(query);
            if (match) result.add(poi);
        }
        return result;
    }

    private static List<VPoi> byProximity(List<VPoi> pois, boolean sort) {
        VLocation at = core().lastValid;
        if (!sort || !at.isGeoValid()) return pois;
        List<VPoi> sorted = new ArrayList<>(pois);
        sorted.sort((p, q) -> Double.compare(Venue.distance(p.location, at), Venue.distance(q.location, at)));
        return sorted;
    }

    private static CppSharedPtr container(List<VPoi> pois) {
        return pois.isEmpty() ? null : Handles.of(new VContainer(pois));
    }

    private static void pois() {
        NativeCore.on("PoiManagerImpl.getPoisForSite0", a -> container(ofTypes(loadedPois(Handles.get(a[1]), null, null), a[2])));
        NativeCore.on("PoiManagerImpl.getPoisForSiteWithShouldSortByProximity0",
                a -> container(byProximity(ofTypes(loadedPois(Handles.get(a[1]), null, null), a[2]), (Boolean) a[3])));
        NativeCore.on("PoiManagerImpl.getPoisForSiteWithName0", a -> container(named(loadedPois(Handles.get(a[1]), null, null), (String) a[2])));
        NativeCore.on("PoiManagerImpl.getPoisForBuilding0", a -> container(ofTypes(loadedPois(null, Handles.get(a[1]), null), a[2])));
        NativeCore.on("PoiManagerImpl.getPoisForBuildingWithShouldSortByProximity0",
                a -> container(byProximity(ofTypes(loadedPois(null, Handles.get(a[1]), null), a[2]), (Boolean) a[3])));
        NativeCore.on("PoiManagerImpl.getPoisForBuildingWithName0", a -> container(named(loadedPois(null, Handles.get(a[1]), null), (String) a[2])));
        NativeCore.on("PoiManagerImpl.getPoisForLevel0", a -> container(ofTypes(loadedPois(null, null, Handles.get(a[1])), a[2])));
        NativeCore.on("PoiManagerImpl.getPoisForLevelWithShouldSortByProximity0",
                a -> container(byProximity(ofTypes(loadedPois(null, null, Handles.get(a[1])), a[2]), (Boolean) a[3])));
        NativeCore.on("PoiManagerImpl.getPoisForLevelWithName0", a -> container(named(loadedPois(null, null, Handles.get(a[1])), (String) a[2])));
        NativeCore.on("PoiManagerImpl.searchPoisInSite0",
                a -> Handles.of(new VContainer(ofTypes(named(loadedPois(Handles.get(a[1]), null, null), (String) a[2]), a[3]))));
        NativeCore.on("PoiManagerImpl.searchPoisInBuilding0",
                a -> Handles.of(new VContainer(ofTypes(named(loadedPois(null, Handles.get(a[1]), null), (String) a[2]), a[3]))));
        NativeCore.on("PoiManagerImpl.getPoiWithIdentifier0", a -> {
            for (VPoi poi : loadedPois(Handles.get(a[1]), null, null)) if (poi.id.equals(a[2])) return Handles.of(poi);
            return null;
        });
        NativeCore.on("PoiManagerImpl.getPoiWithExternalIdentifier0", a -> {
            for (VPoi poi : loadedPois(Handles.get(a[1]), null, null)) if (poi.eid.equals(a[2])) return Handles.of(poi);
            return null;
        });
        NativeCore.on("PoiManagerImpl.getAllPoiTypes0", a -> {
            Set<String> types = new LinkedHashSet<>();
            for (VPoi poi : loadedPois(Handles.get(a[1]), null, null)) types.add(poi.type);
            return new ArrayList<>(types);
        });
        NativeCore.on("PoiManagerImpl.hasContentForSite0", a -> {
            for (VSite site : core().loadedSites) if (site.id == (Integer) a[1]) return true;
            return false;
        });
        NativeCore.on("PoiContainer.getPoiList0", a -> {
            List<CppSharedPtr> result = new ArrayList<>();
            for (VPoi poi : ((VContainer) Handles.get(a[0])).pois) result.add(Handles.of(poi));
            return result;
        });
        NativeCore.on("PoiContainer.getPoiGroupList0", a -> {
            Map<String, VGroup> groups = new LinkedHashMap<>();
            for (VPoi poi : ((VContainer) Handles.get(a[0])).pois) groups.computeIfAbsent(poi.title, t -> new VGroup(poi)).pois.add(poi);
            List<CppSharedPtr> result = new ArrayList<>();
            for (VGroup group : groups.values()) result.add(Handles.of(group));
            return result;
        });
        NativeCore.on("PoiGroup.getPoiList0", a -> {
            List<CppSharedPtr> result = new ArrayList<>();
            for (VPoi poi : ((VGroup) Handles.get(a[0])).pois) result.add(Handles.of(poi));
            return result;
        });
        NativeCore.on("PoiGroup.getTitle0", a -> ((VGroup) Handles.get(a[0])).title);
        NativeCore.on("PoiGroup.getType0", a -> ((VGroup) Handles.get(a[0])).type);
        NativeCore.on("PoiGroup.getDescription0", a -> ((VGroup) Handles.get(a[0])).description);
        NativeCore.on("Poi.isPoi0", a -> Handles.get(a[0]) instanceof VPoi);
        NativeCore.on("Poi.getDescription0", a -> ((VPoi) Handles.get(a[0])).description);
        NativeCore.on("Poi.getKeywords0", a -> new ArrayList<>(((VPoi) Handles.get(a[0])).keywords));
        NativeCore.on("Poi.isEqual0", a -> Handles.get(a[0]) == Handles.get(a[1]));
        // A POI's details; what the content leaves out comes back as the core's "invalid" or none.
        NativeCore.on("Poi.getImages0", a -> ((VPoi) Handles.get(a[0])).images);
        NativeCore.on("Poi.getRating0", a -> detail(((VPoi) Handles.get(a[0])).rating));
        NativeCore.on("Poi.getRatingMax0", a -> detail(((VPoi) Handles.get(a[0])).ratingMax));
        NativeCore.on("Poi.getNumberOfRatings0", a -> {
            Long ratings = ((VPoi) Handles.get(a[0])).ratings;
            return ratings != null ? ratings : (long) PositioningTypes.INVALID_INTEGER;
        });
        NativeCore.on("Poi.getOpenHours0", a -> {
            Map<Integer, List<int[]>> hours = ((VPoi) Handles.get(a[0])).hours;
            if (hours == null) return null;
            Map<Integer, List<PTRPoiTimeSlot>> days = new LinkedHashMap<>();
            for (Map.Entry<Integer, List<int[]>> day : hours.entrySet()) {
                List<PTRPoiTimeSlot> slots = new ArrayList<>();
                for (int[] t : day.getValue())
                    slots.add(new PTRPoiTimeSlot(new PTRPoiScheduleTime(t[0], t[1], 0), new PTRPoiScheduleTime(t[2], t[3], 0)));
                days.put(day.getKey(), slots);
            }
            return new PTRPoiDaySchedule(days);
        });
        NativeCore.on("Poi.getButtons0", a -> {
            List<String[]> buttons = ((VPoi) Handles.get(a[0])).buttons;
            if (buttons == null) return null;
            List<PoiDetailButton> result = new ArrayList<>();
            for (String[] b : buttons) result.add(new PoiDetailButton(b[0], PoiDetailButtonAction.valueOf(b[1]), b[2], ""));
            return result;
        });
        NativeCore.on("Feature.getFid0", a -> {
            Object o = Handles.get(a[0]);
            return o instanceof VPoi ? ((VPoi) o).id : o instanceof VGeofence ? String.valueOf(((VGeofence) o).id) : "";
        });
        NativeCore.on("Feature.getEid0", a -> {
            Object o = Handles.get(a[0]);
            return o instanceof VPoi ? ((VPoi) o).eid : "";
        });
        NativeCore.on("Feature.getTitle0", a -> {
            Object o = Handles.get(a[0]);
            return o instanceof VPoi ? ((VPoi) o).title : o instanceof VGeofence ? ((VGeofence) o).title
                    : o instanceof VBeacon ? ((VBeacon) o).name : "";
        });
        NativeCore.on("Feature.getTypeCode0", a -> {
            Object o = Handles.get(a[0]);
            return o instanceof VPoi ? ((VPoi) o).type : o instanceof VGeofence ? "geofence" : o instanceof VBeacon ? "beacon" : "";
        });
        NativeCore.on("Feature.getProperties0", a -> new HashMap<String, Object>());
        NativeCore.on("Feature.getExtraData0", a -> new HashMap<String, Object>());
        NativeCore.on("Feature.isEqual0", a -> Handles.get(a[0]) == Handles.get(a[1]));
        NativeCore.on("Feature.toString0", a -> {
            Object o = Handles.get(a[0]);
            return o instanceof VPoi ? ((VPoi) o).title : String.valueOf(o);
        });
    }

    // --- paths and path sessions ---

    /** The shortest path over the graph from [source] to the nearest of [destinations]. */
    private static VPath shortestPath(VLocation source, List<VLocation> destinations) {
        VPath best = null;
        for (VLocation destination : destinations) {
            VPath path = shortestPath(source, destination);
            if (path != null && (best == null || path.distance < best.distance)) best = path;
        }
        return best;
    }

    private static VNode nearestNode(VLocation location) {
        VNode nearest = null;
        for (VNode node : core().venue.nodes) {
            if (node.location.level != location.level) continue;
            if (nearest == null || Venue.distance(node.location, location) < Venue.distance(nearest.location, location)) nearest = node;
        }
        return nearest;
    }

    private static VPath shortestPath(VLocation source, VLocation destination) {
        if (source == null || destination == null || source.level == null || destination.level == null) return null;
        VNode start = nearestNode(source);
        VNode end = nearestNode(destination);
        if (start == null || end == null) return null;
        Map<VNode, Double> distances = new HashMap<>();
        Map<VNode, VNode> previous = new HashMap<>();
        PriorityQueue<VNode> queue = new PriorityQueue<>((p, q) -> Double.compare(distances.get(p), distances.get(q)));
        distances.put(start, 0.0);
        queue.add(start);
        while (!queue.isEmpty()) {
            VNode node = queue.poll();
            if (node == end) break;
            for (VNode next : node.neighbours) {
                // a level change (same spot, other level) counts as a few metres of stairs
                double step = Math.max(Venue.distance(node.location, next.location), node.location.level != next.location.level ? 5.0 : 0.0);
                double d = distances.get(node) + step;
                if (d < distances.getOrDefault(next, Double.MAX_VALUE)) {
                    queue.remove(next);
                    distances.put(next, d);
                    previous.put(next, node);
                    queue.add(next);
                }
            }
        }
        if (!distances.containsKey(end)) return null;
        List<VLocation> nodes = new ArrayList<>();
        for (VNode node = end; node != null; node = previous.get(node)) nodes.add(0, node.location);
        nodes.add(0, source);
        nodes.add(destination);
        double distance = distances.get(end) + Venue.distance(source, start.location) + Venue.distance(end.location, destination);
        return new VPath(nodes, source, destination, distance);
    }

    private static List<VLocation> locations(Object list) {
        List<VLocation> result = new ArrayList<>();
        for (Object o : (List<?>) list) {
            VLocation location = locationOf((LocationAware) o);
            if (location != null) result.add(location);
        }
        return result;
    }

    private static boolean readyFor(VLocation location) {
        return location != null && location.site != null && core().loadedSites.contains(location.site);
    }

    private static void paths() {
        NativeCore.on("PathManagerImpl.calculatePath0", a -> {
            VLocation source = locationOf((LocationAware) a[1]);
            if (!readyFor(source)) return null;
            VPath path = shortestPath(source, locations(a[2]));
            return path == null ? null : new Path(Handles.of(path));
        });
        NativeCore.on("PathManagerImpl.calculatePathWithoutSource0", a -> {
            VLocation source = core().lastValid;
            if (!readyFor(source)) return null;
            VPath path = shortestPath(source, locations(a[1]));
            return path == null ? null : new Path(Handles.of(path));
        });
        NativeCore.on("PathManagerImpl.getApproximateDistance0", a -> {
            VPath path = shortestPath(locationOf((LocationAware) a[1]), locationOf((LocationAware) a[2]));
            return path == null ? -1.0 : path.distance;
        });
        NativeCore.on("PathManagerImpl.isReadyForSite0", a -> {
            for (VSite site : core().loadedSites) if (site.id == (Integer) a[1]) return true;
            return false;
        });
        NativeCore.on("PathManagerImpl.startPathSession0", a -> {
            Core c = core();
            VLocation source = c.lastValid;
            if (!c.running() || !readyFor(source)) return null;
            VSession session = new VSession(locations(a[1]));
            if (!((List<?>) a[1]).isEmpty()) session.target = (LocationAware) ((List<?>) a[1]).get(0);
            session.path = shortestPath(source, session.destinations);
            if (session.path == null) return null;
            session.state = PathSessionState.Active.getState();
            session.session = new PathSession(Handles.of(session));
            c.sessions.add(session);
            return session.session;
        });
        NativeCore.on("PathManagerImpl.startPathSession1", a -> {
            Core c = core();
            VPath path = Handles.get(a[1]);
            if (!c.running() || path == null) return null;
            VSession session = new VSession(Collections.singletonList(path.destination));
            session.path = path;
            session.state = PathSessionState.Active.getState();
            CppSharedPtr ptr = Handles.of(session);
            session.session = new PathSession(ptr);
            c.sessions.add(session);
            return ptr;
        });
        NativeCore.on("Path.getNodes0", a -> {
            List<PathNode> nodes = new ArrayList<>();
            for (VLocation node : ((VPath) Handles.get(a[0])).nodes) nodes.add(new PathNode(Handles.of(node)));
            return nodes;
        });
        NativeCore.on("Path.getWalkingDistance0", a -> ((VPath) Handles.get(a[0])).distance);
        NativeCore.on("Path.getTravelTime0", a -> ((VPath) Handles.get(a[0])).distance / 1.4);
        NativeCore.on("Path.getTravelTimeInMinutes0", a -> ((VPath) Handles.get(a[0])).distance / 1.4 / 60.0);
        NativeCore.on("Path.getSource0", a -> new Location(Handles.of(((VPath) Handles.get(a[0])).source)));
        NativeCore.on("Path.getDestination0", a -> new Location(Handles.of(((VPath) Handles.get(a[0])).destination)));
        NativeCore.on("Path.getDirections0", a -> new ArrayList<>());
        NativeCore.on("Path.isEqual0", a -> Handles.get(a[0]) == Handles.get(a[1]));
        NativeCore.on("Path.getDistanceInFeet0", a -> (Double) a[0] * 3.28084);
        NativeCore.on("Path.getDistanceInMiles0", a -> (Double) a[0] / 1609.344);
        NativeCore.on("PathNode.getTypeCode0", a -> "path-node");
        NativeCore.on("PathSession.addListener0", a -> {
            VSession session = Handles.get(a[0]);
            session.listeners.add(a[1]);
            return Handles.of(new Registration(session.listeners, a[1]));
        });
        NativeCore.on("PathSession.removeListener0", a -> {
            Registration registration = Handles.get(a[1]);
            if (registration != null) registration.owner.remove(registration.listener);
            return null;
        });
        NativeCore.on("PathSession.getState0", a -> ((VSession) Handles.get(a[0])).state);
        NativeCore.on("PathSession.getCurrentPath0", a -> {
            VPath path = ((VSession) Handles.get(a[0])).path;
            return path == null ? null : new Path(Handles.of(path));
        });
        NativeCore.on("PathSession.getDestination0", a -> {
            VSession session = Handles.get(a[0]);
            return session.target != null ? session.target : new Location(Handles.of(session.destinations.get(0)));
        });
        NativeCore.on("PathSession.getLiveDirection0", a -> {
            VSession session = Handles.get(a[0]);
            return new LiveDirection(Handles.of(liveDirection(session.path, session.state == PathSessionState.Arrived.getState())));
        });
        NativeCore.on("LiveDirection.getLiveDirectionType0", a -> LiveDirectionType.valueOf(((VDirection) Handles.get(a[0])).type));
        NativeCore.on("LiveDirection.getLiveDirectionMessage0", a -> ((VDirection) Handles.get(a[0])).message);
        NativeCore.on("LiveDirection.getLiveDirectionMessageType0", a -> LiveDirectionMessageType.valueOf(((VDirection) Handles.get(a[0])).messageType));
        NativeCore.on("LiveDirection.getLiveDirectionDistance0", a -> ((VDirection) Handles.get(a[0])).distance);
        NativeCore.on("LiveDirection.getLiveDirectionTime0", a -> ((VDirection) Handles.get(a[0])).distance / 1.4);
        NativeCore.on("LiveDirection.getTransitionType0", a -> ((VDirection) Handles.get(a[0])).transition);
        NativeCore.on("LiveDirection.getShouldDisplayDistance0", a -> ((VDirection) Handles.get(a[0])).showDistance);
        NativeCore.on("PathSession.getSource0", a -> {
            VPath path = ((VSession) Handles.get(a[0])).path;
            return new Location(Handles.of(path == null ? core().lastValid : path.source));
        });
        NativeCore.on("PathSession.abort0", a -> {
            VSession session = Handles.get(a[0]);
            core().sessions.remove(session);
            setSessionState(session, PathSessionState.Aborted.getState());
            return null;
        });
    }

    private static void setSessionState(VSession session, int state) {
        session.state = state;
        for (Object l : new ArrayList<>(session.listeners)) {
            ((PathSessionListener) l).onPathSessionUpdatedState(session.session, PathSessionState.getStateFromOrdinal(state));
        }
    }

    /** The session follows the new position: a new path from it, or arrival at the destination. */
    private static void updateSession(VSession session, VLocation location) {
        VPath path = shortestPath(location, session.destinations);
        if (path == null) return;
        session.path = path;
        Path model = new Path(Handles.of(path));
        for (Object l : new ArrayList<>(session.listeners)) ((PathSessionListener) l).onPathSessionCalculatedPath(session.session, model);
        boolean arrived = location.level == path.destination.level && Venue.distance(location, path.destination) <= ARRIVAL_DISTANCE_IN_METERS;
        LiveDirection direction = new LiveDirection(Handles.of(liveDirection(path, arrived)));
        for (Object l : new ArrayList<>(session.listeners)) ((PathSessionListener) l).onPathSessionCalculatedLiveDirection(session.session, direction);
        if (arrived) {
            core().sessions.remove(session);
            setSessionState(session, PathSessionState.Arrived.getState());
        }
    }

    /** Compass bearing of the way from [a] to [b], in degrees. */
    private static double bearing(VLocation a, VLocation b) {
        double dx = (b.lon - a.lon) * Math.cos(Math.toRadians(a.lat));
        return Math.toDegrees(Math.atan2(dx, b.lat - a.lat));
    }

    /**
     * The first turn or level change along [path] from its start, with the distance to it; with
     * none left, the way to the destination; at the destination, arrival.
     */
    private static VDirection liveDirection(VPath path, boolean arrived) {
        VDirection direction = new VDirection();
        if (path == null || arrived) {
            direction.type = arrived ? LiveDirectionType.Arrived.getType() : LiveDirectionType.Failed.getType();
            direction.messageType = arrived ? LiveDirectionMessageType.Arrived.getType() : LiveDirectionMessageType.Failed.getType();
            direction.message = arrived ? "You have arrived" : "No route";
            return direction;
        }
        // the corners of the walk, without repeated points
        List<VLocation> points = new ArrayList<>();
        for (VLocation node : path.nodes) {
            VLocation last = points.isEmpty() ? null : points.get(points.size() - 1);
            if (last == null || last.level != node.level || Venue.distance(last, node) > 0.5) points.add(node);
        }
        double walked = 0;
        for (int i = 1; i < points.size(); i++) {
            VLocation previous = points.get(i - 1), corner = points.get(i);
            if (corner.level != previous.level) {
                boolean up = corner.level.index > previous.level.index;
                direction.type = LiveDirectionType.Transition.getType();
                direction.messageType = (up ? LiveDirectionMessageType.UpwardTransition : LiveDirectionMessageType.DownwardTransition).getType();
                direction.message = "Take the stairs " + (up ? "up" : "down") + " to " + corner.level.title;
                direction.transition = "stairs-node";
                direction.distance = walked;
                direction.showDistance = walked > 0;
                return direction;
            }
            walked += Venue.distance(previous, corner);
            // a turn at the corner, unless the way goes on to another level there
            if (i + 1 >= points.size() || points.get(i + 1).level != corner.level) continue;
            double turn = ((bearing(corner, points.get(i + 1)) - bearing(previous, corner)) % 360 + 540) % 360 - 180;
            if (Math.abs(turn) < 30) continue;
            direction.type = LiveDirectionType.Turn.getType();
            LiveDirectionMessageType kind = Math.abs(turn) > 150 ? LiveDirectionMessageType.TurnBack
                    : turn > 0 ? LiveDirectionMessageType.TurnRight : LiveDirectionMessageType.TurnLeft;
            direction.messageType = kind.getType();
            direction.message = kind == LiveDirectionMessageType.TurnBack ? "Turn back" : turn > 0 ? "Turn right" : "Turn left";
            direction.distance = walked;
            direction.showDistance = true;
            return direction;
        }
        direction.type = LiveDirectionType.Straight.getType();
        direction.messageType = LiveDirectionMessageType.FollowTheLineToDestination.getType();
        direction.message = "Follow the line to your destination";
        direction.distance = path.distance;
        direction.showDistance = true;
        return direction;
    }

    // --- geofences ---

    private static boolean applies(VGeofence geofence, VLocation location) {
        return geofence.center.site == location.site && (geofence.global || geofence.center.level == location.level);
    }

    private static void checkGeofences(VLocation location) {
        Core c = core();
        for (VGeofence geofence : c.venue.geofences) {
            if (!c.loadedSites.contains(geofence.center.site)) continue;
            boolean inside = applies(geofence, location) && Venue.distance(geofence.center, location) <= geofence.radius;
            boolean wasInside = c.inside.contains(geofence);
            if (inside == wasInside) continue;
            if (inside) c.inside.add(geofence); else c.inside.remove(geofence);
            Geofence model = new Geofence(Handles.of(geofence));
            for (Object l : c.listeners("geofenceManager")) {
                if (inside) ((GeofenceManager.Listener) l).onGeofenceManagerEnteredGeofence(model);
                else ((GeofenceManager.Listener) l).onGeofenceManagerExitedGeofence(model);
            }
        }
    }

    private static List<Geofence> geofences(boolean global, VSite site) {
        List<Geofence> result = new ArrayList<>();
        for (VGeofence geofence : core().venue.geofences) {
            if (!core().loadedSites.contains(geofence.center.site) || geofence.global != global) continue;
            if (site != null && geofence.center.site != site) continue;
            result.add(new Geofence(Handles.of(geofence)));
        }
        return result;
    }

    private static void geofences() {
        NativeCore.on("GeofenceManagerImpl.getGlobalGeofences0", a -> geofences(true, null));
        NativeCore.on("GeofenceManagerImpl.getLevelGeofences0", a -> geofences(false, Handles.get(a[1])));
        NativeCore.on("GeofenceManagerImpl.getInsideGeofences0", a -> {
            List<Geofence> result = new ArrayList<>();
            for (VGeofence geofence : core().inside) result.add(new Geofence(Handles.of(geofence)));
            return result;
        });
        NativeCore.on("Geofence.getTitle0", a -> ((VGeofence) Handles.get(a[0])).title);
        NativeCore.on("Geofence.isGlobal0", a -> ((VGeofence) Handles.get(a[0])).global);
        NativeCore.on("Geofence.isInside0", a -> core().inside.contains(Handles.<VGeofence>get(a[0])));
        NativeCore.on("Feature.getGeometry0", a -> {
            Object o = Handles.get(a[0]);
            return o instanceof VGeofence ? new GeoCircle(Handles.of(o)) : null;
        });
        NativeCore.on("Geometry.getType0", a -> Handles.get(a[0]) instanceof VGeofence ? GeometryType.Circle : GeometryType.Point);
        NativeCore.on("Geometry.getEnclosingCircle0", a -> {
            Object o = Handles.get(a[0]);
            return o instanceof VGeofence ? new GeoCircle(Handles.of(o)) : null;
        });
        NativeCore.on("Geometry.getIsInside1", a -> {
            Object o = Handles.get(a[1]);
            return o instanceof VGeofence && Venue.distance(((VGeofence) o).center, location(a[0])) <= ((VGeofence) o).radius;
        });
        NativeCore.on("GeoCircle.getCenter0", a -> new GeoPoint(location(a[0]).lat, location(a[0]).lon));
        NativeCore.on("GeoCircle.getRadius0", a -> ((VGeofence) Handles.get(a[0])).radius);
    }

    // --- device interactions ---

    /** The core calls the manager's own start and stop (private, reached by name as JNI does). */
    private static void invokeHelper(Object helper, String name) {
        try {
            java.lang.reflect.Method method = helper.getClass().getDeclaredMethod(name);
            method.setAccessible(true);
            method.invoke(helper);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot call " + name + " of " + helper, e);
        }
    }

    /** Distance in metres from the signal strength and the power measured at one metre. */
    private static double distance(int rssi, int rssiAtOneMeter) {
        return Math.pow(10.0, (rssiAtOneMeter - rssi) / 20.0);
    }

    private static void interaction(Object managerPtr, String deviceId, double distance, long timestamp) {
        if (!current(managerPtr) || !core().running()) return;
        Core c = core();
        VInteraction last = null;
        for (VInteraction i : c.interactions) if (i.deviceId.equals(deviceId)) last = i;
        if (last == null || timestamp - last.end > INTERACTION_GAP_MS) {
            last = new VInteraction(deviceId, timestamp);
            c.interactions.add(last);
        }
        last.end = Math.max(last.end, timestamp);
        last.distanceSum += distance;
        last.count++;
        last.location = c.lastValid;
        List<String> ongoing = ongoing(timestamp);
        for (Object l : c.listeners("interactionManager")) {
            ((com.brabevel.core.interaction.InteractionManager.Listener) l).onInteractionManagerUpdatedOngoingInteractions(ongoing);
        }
    }

    private static List<String> ongoing(long now) {
        List<String> devices = new ArrayList<>();
        for (VInteraction i : core().interactions) {
            if (now - i.end <= INTERACTION_GAP_MS && !devices.contains(i.deviceId)) devices.add(i.deviceId);
        }
        return devices;
    }

    private static List<com.brabevel.core.interaction.model.Interaction> interactions(long start, long end) {
        List<com.brabevel.core.interaction.model.Interaction> result = new ArrayList<>();
        for (VInteraction i : core().interactions) {
            if (i.end >= start && i.start <= end) result.add(new com.brabevel.core.interaction.model.Interaction(Handles.of(i)));
        }
        return result;
    }

    private static void interactions() {
        NativeCore.on("InteractionManagerImpl.setNativeInteractionManager0", a -> {
            core().interactionHelper = a[1];
            return a[0];
        });
        NativeCore.on("InteractionManagerImpl.feedInteractionDataWithMajorMinor0",
                a -> {
                    interaction(a[0], a[1] + ":" + a[2] + ":" + a[3], distance((Integer) a[4], -59), (Long) a[5]);
                    return null;
                });
        NativeCore.on("InteractionManagerImpl.feedInteractionDataWithRssiAtOneMeterValue0",
                a -> {
                    interaction(a[0], (String) a[2], distance((Integer) a[4], (Integer) a[3]), (Long) a[5]);
                    return null;
                });
        NativeCore.on("InteractionManagerImpl.getInteractingDevices0", a -> ongoing(System.currentTimeMillis()));
        NativeCore.on("InteractionManagerImpl.getInteractions0", a -> interactions((Long) a[1], (Long) a[2]));
        NativeCore.on("InteractionManagerImpl.getInteractionsNthDayBefore0", a -> {
            java.util.Calendar day = java.util.Calendar.getInstance();
            day.add(java.util.Calendar.DAY_OF_YEAR, -(Integer) a[1]);
            day.set(java.util.Calendar.HOUR_OF_DAY, 0);
            day.set(java.util.Calendar.MINUTE, 0);
            day.set(java.util.Calendar.SECOND, 0);
            day.set(java.util.Calendar.MILLISECOND, 0);
            long start = day.getTimeInMillis();
            return interactions(start, start + 24L * 3600 * 1000 - 1);
        });
        NativeCore.on("InteractionManagerImpl.getInteractionsGroupedByDay0", a -> {
            Map<Integer, List<com.brabevel.core.interaction.model.Interaction>> byDay = new java.util.TreeMap<>();
            for (com.brabevel.core.interaction.model.Interaction i : interactions((Long) a[1], (Long) a[2])) {
                int day = (int) (i.getTimestamp() / (24L * 3600 * 1000));
                List<com.brabevel.core.interaction.model.Interaction> list = byDay.get(day);
                if (list == null) byDay.put(day, list = new ArrayList<>());
                list.add(i);
            }
            return byDay;
        });
        NativeCore.on("InteractionManagerImpl.getMode0", a -> core().interactionMode);
        NativeCore.on("InteractionManagerImpl.setMode0", a -> {
            core().interactionMode = (Integer) a[1];
            for (Object l : core().listeners("interactionManager")) {
                ((com.brabevel.core.interaction.InteractionManager.Listener) l).onInteractionManagerModeChanged((Integer) a[1]);
            }
            return null;
        });
        NativeCore.on("InteractionManagerImpl.isOnline0", a -> core().running());
        NativeCore.on("BleDeviceAdvertiser.getMeasuredPower0", a -> -59);
        NativeCore.on("Interaction.getTimestamp0", a -> ((VInteraction) Handles.get(a[0])).start);
        NativeCore.on("Interaction.getDuration0", a -> {
            VInteraction i = Handles.get(a[0]);
            return i.end - i.start;
        });
        NativeCore.on("Interaction.getAverageDistance0", a -> {
            VInteraction i = Handles.get(a[0]);
            return i.count == 0 ? 0.0 : i.distanceSum / i.count;
        });
        NativeCore.on("Interaction.getDeviceId0", a -> ((VInteraction) Handles.get(a[0])).deviceId);
        NativeCore.on("Interaction.getPoiCode0", a -> "");
        NativeCore.on("Interaction.getLocation0", a -> new Location(Handles.of(((VInteraction) Handles.get(a[0])).location)));
    }

    // --- configuration ---

    @SuppressWarnings("unchecked")
    private static void configuration() {
        NativeCore.on("ConfigurationManager.getGlobalConfiguration0", a -> Handles.of(core().configuration));
        NativeCore.on("ConfigurationManager.getConfiguration0", a -> null);
        NativeCore.on("MutableConfiguration.create0", a -> Handles.of(new HashMap<String, Map<String, Object>>()));
        NativeCore.on("Configuration.getSection0", a -> {
            Map<String, Map<String, Object>> configuration = Handles.get(a[0]);
            Map<String, Object> section = configuration.get((String) a[1]);
            if (section == null) {
                section = new HashMap<>();
                configuration.put((String) a[1], section);
            }
            return Handles.of(section);
        });
        NativeCore.on("ConfigurationSection.getValue0", a -> ((Map<String, Object>) Handles.get(a[0])).get((String) a[1]));
        NativeCore.on("ConfigurationSection.setValue0", a -> ((Map<String, Object>) Handles.get(a[0])).put((String) a[1], a[2]));
        NativeCore.on("ConfigurationManager.updateRuntimeConfiguration0", a -> {
            Map<String, Map<String, Object>> update = Handles.get(a[1]);
            for (Map.Entry<String, Map<String, Object>> section : update.entrySet()) {
                Map<String, Object> target = core().configuration.get(section.getKey());
                if (target == null) core().configuration.put(section.getKey(), target = new HashMap<>());
                target.putAll(section.getValue());
            }
            for (Object l : core().listeners("configurationManager")) ((ConfigurationManager.Listener) l).onConfigurationUpdate();
            return null;
        });
    }
}
