package com.brabevel.core.map.widget.mapview;

import com.brabevel.core.management.models.Level;
import com.brabevel.core.map.ui.internal.FloatInterpolator;
import com.brabevel.core.map.widget.maptrackingmode.MapTrackingMode;
import com.brabevel.core.nativecore.wrappers.Plog;
import com.brabevel.core.pathfinding.PathManager;
import com.brabevel.core.pathfinding.model.NodeBase;
import com.brabevel.core.pathfinding.model.Path;
import com.brabevel.core.positioning.model.CalculatedLocation;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * This class is responsible for the coordinate of the map according to the current tracking mode.
 * When {@link #handleLocationUpdate(CalculatedLocation)} is called, it will check the map tracking mode
 * and take any necessary action such as:
 * <ul>
 * <li>Center the map to the current user location</li>
 * <li>Rotate the map according to the user location</li>
 * <li>Hide/Show PoiViews according to the new map orientation and user pois</li>
 * </ul>
 */
class MapTrackingModeCoordinator
{
    /**
     * The tracking interval for updating the map on a user location change
     */
    public static final long TRACKING_INTERVAL = 1000;

    /**
     * Distances here are in the units returned by PathManager.getApproximateDistance. Within 2 of
     * the next node the map is not rotated if the path has more than two nodes. Within 15 of a
     * portal node it is never rotated.
     */
    private static final float MAP_ROTATION_NODE_DISTANCE_THRESHOLD = 2.0f;
    private static final float MAP_ROTATION_PORTAL_NODE_DISTANCE_THRESHOLD = 15.0f;
    private final static long MAP_ROTATE_PERIOD = TimeUnit.SECONDS.toMillis(1); // One second
    private final static long POI_FILTER_REFRESH_PERIOD = 2_000; // in milliseconds

    /**
     * The map, data handler and clash resolver are held weakly. Every use re-reads them with get()
     * and does nothing if they have been cleared.
     */
    private final WeakReference<PTRMapCanvas> map;
    private final WeakReference<MapDataHandler> mapDataHandler;
    private final WeakReference<PoiViewClashResolver> poiViewClashResolver;
    private final PathManager pathManager;

    private MapTrackingMode trackingMode = MapTrackingMode.NO_TRACKING;
    private final FloatInterpolator rotationInterpolator = new FloatInterpolator(600);
    private long lastRotateTimestamp = 0;
    private float previousHeading = 0f;
    /**
     * Starts at 0, so until the first touch the touch-pause checks in handleLocationUpdate always
     * pass.
     */
    private long lastTouchTimestamp;
    private CalculatedLocation previousUserLocation;
    private long lastPoiFilterTimestamp = -1;
    private CalculatedLocation userLocation;

    public MapTrackingModeCoordinator(PTRMapCanvas map,
            PathManager pathManager,
            PoiViewClashResolver poiViewClashResolver,
            MapDataHandler mapDataHandler)
    {

        this.map = new WeakReference<>(map);
        this.mapDataHandler = new WeakReference<>(mapDataHandler);
        this.poiViewClashResolver = new WeakReference<>(poiViewClashResolver);
        this.pathManager = pathManager;

        // Records the touch time for the tracking pause, then forwards the event so the canvas
        // still handles its own gestures.
        map.setOnTouchListener((v, event) ->
        {
            lastTouchTimestamp = System.currentTimeMillis();
            return map.onTouchEvent(event);
        });
    }

    /**
     * Returns the heading in whole degrees from (x1,y1) towards (x2,y2). atan2 yields -180..180,
     * and adding 450 then taking the remainder gives 0..359 after truncation. Example: a target at
     * +x (dx=1, dy=0) gives 0+450=450, and 450%360=90. A target at -y (dx=0, dy=-1) gives
     * -90+450=360, and 360%360=0.
     */
    private int findOrientation(float x1, float y1, float x2, float y2)
    {
        double deltaY = y2 - y1;
        double deltaX = x2 - x1;
        double angle = Math.toDegrees(Math.atan2(deltaY, deltaX));
        angle += 360 + 90; // keep the angle positive and offset it by a quarter turn
        angle %= 360; // prevent it from going over 360

        return (int) angle;
    }

    private void rotateMap(Integer newHeading) {
        long currentTime = System.currentTimeMillis();
        // At most one rotation runs per MAP_ROTATE_PERIOD. The timestamp is taken even when
        // newHeading is null or the map is gone, so such a call also uses up the period.
        if (currentTime - lastRotateTimestamp < MAP_ROTATE_PERIOD) return; // Frequency is limited.
        lastRotateTimestamp = currentTime;

        if (newHeading != null) {
            PTRMapCanvas map = this.map.get();
            if (map != null) {
                // get the 0 <= h < 360 value
                float heading = newHeading;
                // Example: 725 becomes 5 and -90 becomes 270.
                while (heading >= 360) {
                    heading -= 360;
                }
                while (heading < 0) {
                    heading += 360;
                }
                // start from the equivalent angle that is at most 180 degrees away
                float startHeading = previousHeading;
                // Example: previous 350 and new 10 differ by 340 > 180, so the animation runs from
                // -10 to 10 (20 degrees) rather than from 350 down to 10. Previous 10 and new 350
                // start from 370.
                if (startHeading - heading > 180) {
                    startHeading -= 360;
                } else if (heading - startHeading > 180) {
                    startHeading += 360;
                }

                // Stored in the 0..360 range so the next call compares within one range.
                previousHeading = heading;
                // On each interpolation step the canvas receives the negated interpolated value,
                // truncated to whole degrees.
                rotationInterpolator.start(startHeading, heading, val -> map.rotate((int) (-val)));

                // Visibilities depend on orientation, so they are recomputed with the new heading.
                PoiViewClashResolver clashResolver = poiViewClashResolver.get();
                if (clashResolver != null) {
                    clashResolver.resolve(heading);
                }
            }
        }
    }

    private boolean shouldFilterPoiViews() {
        long currentTime = System.currentTimeMillis();
        // The first call always filters because the timestamp starts at -1. After that it filters
        // at most once per POI_FILTER_REFRESH_PERIOD, strictly more than 2000 ms apart. A true
        // result records the time, so each call that returns true uses up the slot.
        boolean shouldFilterPoiViews = lastPoiFilterTimestamp < 0 || (currentTime - lastPoiFilterTimestamp) > POI_FILTER_REFRESH_PERIOD;
        if (shouldFilterPoiViews) lastPoiFilterTimestamp = currentTime;
        return shouldFilterPoiViews;
    }

    private boolean shouldRotateMap(CalculatedLocation userLocation, NodeBase nextNode, int size) {
        float approxDistanceToNextNode = pathManager.getApproximateDistance(userLocation,
                nextNode.getLocation());

        boolean shouldRotateMap = false;
        // With only two nodes, being close to the next node does not block rotation on its own;
        // the portal check below still applies.
        if (approxDistanceToNextNode < MAP_ROTATION_NODE_DISTANCE_THRESHOLD && size > 2)
        {
            Plog.v("Don't rotate map because first node is too close");
        }
        else if (nextNode.isPortalType() && approxDistanceToNextNode < MAP_ROTATION_PORTAL_NODE_DISTANCE_THRESHOLD)
        {
            Plog.v("Don't rotate map because portal is near");
        }
        else
        {
            shouldRotateMap = true;
        }
        return shouldRotateMap;
    }

    /**
     * Switches the displayed level to the user's level when no level is shown or the shown one
     * differs by Level.equals.
     */
    private void tryToDisplayCurrentUserLevel()
    {
        if (userLocation == null) {
            Plog.v("Current user location is null");
            return;
        }
        MapDataHandler mapDataHandler = this.mapDataHandler.get();
        if (mapDataHandler == null) {
            Plog.w("MapDataHandler is null. Can't change the level");
            return;
        }
        final Level currentLevel = mapDataHandler.getLevel();
        if (currentLevel == null) {
            Plog.w("Current map level is null. Will update the map selection");
            mapDataHandler.set(userLocation.getLevel());
        } else if (!currentLevel.equals(userLocation.getLevel())) {
            mapDataHandler.set(userLocation.getLevel());
        }
    }

    /**
     * @return The current map tracking mode
     */
    public MapTrackingMode getMapTrackingMode()
    {
        return trackingMode;
    }

    /**
     * This method should be called when the user location is updated.
     * The method will act upon the map according to the current map tracking mode.
     * Such actions may be:
     * <ul>
     * <li>Center the map to the current user location</li>
     * <li>Rotate the map according to the user location</li>
     * <li>Hide/Show PoiViews according to the new map orientation and user pois</li>
     * </ul>
     * @param calculatedLocation The user's new calculated location
     */
    public void handleLocationUpdate(CalculatedLocation calculatedLocation)
    {
        Plog.v("onPositionChange - trackingMode " + trackingMode);

        // Stored before the mode check, so path rotation and level switching use the latest
        // location in every mode.
        userLocation = calculatedLocation;

        if (previousUserLocation == null)
        {
            previousUserLocation = calculatedLocation; // first time, let's initialize previous position too.
        }

        long currentTime = System.currentTimeMillis();
        switch (trackingMode) {
            case LOCATION_TRACKING_WITH_ROTATION:
                // Returning here skips the level switch, the scroll and the rotation. This check
                // uses <= and the branch below uses >, so both treat exactly 1000 ms as a pause.
                if (currentTime - lastTouchTimestamp <= TRACKING_INTERVAL) return; // User probably dragging the map. Don't mess with him/her!
                tryToDisplayCurrentUserLevel();
                PTRMapCanvas map = this.map.get();
                if (map != null) {
                    map.scrollTo(calculatedLocation.getX(), calculatedLocation.getY(), false, false);
                }
                // The orientation is converted from radians to degrees and truncated. rotateMap
                // then normalizes and throttles it.
                rotateMap((int) Math.toDegrees(calculatedLocation.getOrientation()));
                break;
            case LOCATION_TRACKING:
            case PATH_TRACKING:
                if (currentTime - lastTouchTimestamp > TRACKING_INTERVAL) {
                    tryToDisplayCurrentUserLevel();
                    map = this.map.get();
                    if (map != null) {
                        map.scrollTo(calculatedLocation.getX(), calculatedLocation.getY(), false, false);
                    }
                }
                break;
        }
    }

    /**
     * Updates the current map tracking mode to the given one.
     * @param trackingMode The new tracking mode
     */
    public void setMapTrackingMode(MapTrackingMode trackingMode)
    {
        Plog.v("Setting map trackingMode - " + trackingMode);
        Plog.d("Map Mode Updated. Previous Map Mode = " + this.trackingMode +
                " current trackingMode = " + trackingMode);

        // Setting the same mode again changes nothing and does not re-run the clash resolver.
        if (this.trackingMode == trackingMode) {
            Plog.v("Map trackingMode is already " + trackingMode + ". Won't take any actions");
            return;
        }

        this.trackingMode = trackingMode;
        switch (trackingMode) {
            case NO_TRACKING:
            // Any mode not listed falls here and turns rotation off. previousHeading returns to 0
            // so a later rotation animates from 0.
            default:
                PTRMapCanvas map = this.map.get();
                if (map != null) {
                    map.setRotational(false);
                }
                previousHeading = 0;
                break;
            // previousHeading is kept so further rotation continues from the last heading.
            case LOCATION_TRACKING_WITH_ROTATION:
            case PATH_TRACKING:
                tryToDisplayCurrentUserLevel();
                map = this.map.get();
                if (map != null) {
                    map.setRotational(true);
                }
                break;
            case LOCATION_TRACKING:
                tryToDisplayCurrentUserLevel();
                map = this.map.get();
                if (map != null) {
                    map.setRotational(false);
                }
                previousHeading = 0;
                break;
        }

        // Whenever the tracking mode is updated, we also need to update the visibility of the poi views
        PoiViewClashResolver clashResolver = poiViewClashResolver.get();
        if (clashResolver != null) {
            // Resolved with zero rotation whatever the new mode is.
            clashResolver.resolve();
        }
    }

    /**
     * This method will either take action or not according to the current map tracking mode.
     * Such actions may be:
     * <ul>
     * <li>Rotate the map according to the given path node</li>
     * <li>Hide/Show PoiViews according to the new map orientation and user pois</li>
     * </ul>
     *
     * @param pathToRotateOn The path object to calculate the rotation angle for the map.
     */
    public void updateMapRotationForPath(Path pathToRotateOn)
    {
        if (trackingMode != MapTrackingMode.PATH_TRACKING)
        {
            Plog.v("MapTrackingMode is not [" + MapTrackingMode.PATH_TRACKING + "]." +
                    " No action to take on Path update." +
                    "Current trackingMode  [" + trackingMode + "]");
            return;
        }

        // The second node is used below, so at least two nodes are needed
        if (pathToRotateOn == null || pathToRotateOn.getNodes().size() < 2)
        {
            Plog.v("Cannot rotate map on path, Path is null or doesn't have any nodes");
            return;
        }

        if (userLocation == null) {
            Plog.v("User Location is null. Won't update the map on Path update!");
            return;
        }

        // Index 1 is taken as the node to head for. The size check above guarantees it exists.
        NodeBase nextNode = (NodeBase) pathToRotateOn.getNodes().get(1);
        int size = pathToRotateOn.getNodes().size();

        float xPosition = userLocation.getX();
        float yPosition = userLocation.getY();

        if(shouldRotateMap(userLocation, nextNode, size)) {
            // Heading from the user's position to that node, 0..359.
            int orientation = findOrientation(xPosition, yPosition, nextNode.getLocation().getX(), nextNode.getLocation().getY());
            rotateMap(orientation);

            // Runs even when rotateMap was throttled and did not rotate. previousHeading is the
            // heading the map was last rotated to, so it matches what the map shows.
            if(shouldFilterPoiViews()) {
                // Only when map is rotated we need resolve POI views again since we use knowledge of
                // map orientation to make decisions
                PoiViewClashResolver clashResolver = poiViewClashResolver.get();
                if(clashResolver != null) {
                    clashResolver.resolve(previousHeading);
                }
            } else {
                Plog.v("Won't filter user PoiViews since it's filtered recently");
            }
        }
    }
}
