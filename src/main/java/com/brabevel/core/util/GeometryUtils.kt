/*
 * Converts between a facility's normalized 2D coordinates and latitude/longitude, with the math
 * done by a native library reached through NativeCore.call. The facility-based methods read the
 * top-left, top-right and bottom-left corner coordinates from the running Pointr instance's
 * configuration. They then pass those corners to the native helpers, either directly or through
 * the boundary variant. Each public method checks the native result and, on failure, logs a
 * warning and returns a sentinel: a LatLon built from INVALID_POSITION or a default Point2D.
 * Point2D results count as valid only when both coordinates lie strictly between 0 and 1, so
 * positions on or beyond an edge are reported as invalid.
 */
package com.brabevel.core.util

import com.brabevel.core.configuration.FacilityConfiguration
import com.brabevel.core.dataaccess.models.geofence.LatLon
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Facility
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.positioning.model.PositioningTypes

object GeometryUtils {


    /**
     * Runs once when GeometryUtils is first accessed, loading the native library that the private
     * NativeCore.call helpers below depend on; every public method ends in one of those calls.
     */
    init {
        multiplatform.NativeCore.loadLibrary("multiplatform")
    }


    fun getLatLngPositionFromPointrCoordinatesForFacility(pointrCoordinates: Point2D, facility: Facility): LatLon {

        // Requires a Pointr instance that is not OFF, because the corner coordinates come from its
        // configuration manager; otherwise the INVALID_POSITION sentinel is returned without any
        // conversion.
        if (Pointr.getPointr() == null || Pointr.getPointr().state == Pointr.State.OFF) {
            Plog.w("Please start Pointr to use this method.")
            return LatLon(PositioningTypes.INVALID_POSITION.toDouble(), PositioningTypes.INVALID_POSITION.toDouble())
        }


        val facilityInternalIdentifier = facility.internalIdentifier


        // corner coordinates of the facility come from its configuration
        val facilityConfiguration: FacilityConfiguration? =
            Pointr.getPointr().configurationManager?.getConfiguration(facilityInternalIdentifier)?.facilityConfiguration

        // Null when the configuration manager, the facility's configuration or its facility
        // section is missing; the caller gets the same sentinel as when Pointr is stopped, so only
        // the log tells the two cases apart.
        if (facilityConfiguration == null) {
            Plog.w("Cannot access configuration for necessary facility items, e.g. latitude and longitude of facility corners. " +
                    "If you want to do this calculation without this dependancy, use; \n" +
                    "getLatLngPositionFromPointrCoordinatesWithBoundaries(\n            pointrCoordinates: Point2D,\n" +
                    "            topLeft: LatLng,\n            topRight: LatLng,\n            bottomLeft: LatLng\n        ) ")
            return LatLon(PositioningTypes.INVALID_POSITION.toDouble(), PositioningTypes.INVALID_POSITION.toDouble())
        }


        // Only the top-left, top-right and bottom-left corners are passed; no bottom-right corner
        // is read from the configuration.
        return getLatLngPositionFromPointrCoordinatesWithBoundaries(
            pointrCoordinates,
            LatLon(facilityConfiguration.latitudeTopLeft, facilityConfiguration.longitudeTopLeft),
            LatLon(facilityConfiguration.latitudeTopRight, facilityConfiguration.longitudeTopRight),
            LatLon(facilityConfiguration.latitudeBottomLeft, facilityConfiguration.longitudeBottomLeft)
        )
    }


    /**
     * Unlike the other public methods, this one does not check the Pointr state, so it works with
     * caller-supplied corners as long as the native library is loaded.
     */
    fun getLatLngPositionFromPointrCoordinatesWithBoundaries(
        pointrCoordinates: Point2D,
        topLeft: LatLon, topRight: LatLon, bottomLeft: LatLon
    ): LatLon {

        // Point2D stores Float coordinates, which are widened to Double for the native call.
        val latLngPosition =
            getLatLngFromPointr2DCoordinates0(pointrCoordinates.x.toDouble(), pointrCoordinates.y.toDouble(), topLeft, topRight, bottomLeft)

        // An invalid native result is replaced by a fresh sentinel, so callers see the
        // INVALID_POSITION pair rather than whatever the native side produced.
        if (!latLngPosition.isValid()) {
            Plog.w(
                "There is something wrong with the data. Could not calculate valid (latitude,longitude) from given x, y" +
                        " (" + pointrCoordinates.x + ", " + pointrCoordinates.y + ")",
            )
            return LatLon(PositioningTypes.INVALID_POSITION.toDouble(), PositioningTypes.INVALID_POSITION.toDouble())
        }

        return latLngPosition
    }


    /**
     * Follows the same Pointr and configuration checks as the lat/lng direction, but each failure
     * returns Point2D() built from its INVALID_POSITION defaults.
     */
    fun getPointrCoordinatesFromLatLngForFacility(currentLatLng: LatLon, facility: Facility): Point2D {

        if (Pointr.getPointr() == null || Pointr.getPointr().state == Pointr.State.OFF) {
            Plog.w("Please start Pointr to use this method.")
            return Point2D()
        }

        // corner coordinates of the facility come from its configuration
        val facilityConfiguration: FacilityConfiguration? = Pointr.getPointr().configurationManager?.getConfiguration(facility.internalIdentifier)
            ?.facilityConfiguration

        if (facilityConfiguration == null) {
            Plog.w(
                "Cannot access configuration for necessary facility items, e.g. latitude and longitude of facility corners." +
                        " If you want to do this calculation without this dependancy, use; \n" +
                        "getPointrCoordinatesFromLatLngPositionWithBoundaries(\n            currentLatLng: LatLng,\n" +
                        "            topLeft: LatLng,\n            topRight: LatLng,\n            bottomLeft: LatLng\n        ) ")
            return Point2D()
        }


        // Calls the native helper directly instead of going through
        // getPointrCoordinatesFromLatLngPositionWithBoundaries, so the Pointr state is checked
        // only once.
        val point2DPosition = getPointr2DCoordinatesFromLatLng0(

            currentLatLng,
            LatLon(
                facilityConfiguration.latitudeTopLeft,
                facilityConfiguration.longitudeTopLeft
            ),
            LatLon(
                facilityConfiguration.latitudeTopRight,
                facilityConfiguration.longitudeTopRight
            ),
            LatLon(
                facilityConfiguration.latitudeBottomLeft,
                facilityConfiguration.longitudeBottomLeft
            )
        )

        // Point2D.isValid demands 0 < x < 1 and 0 < y < 1. For example, (0.25, 0.8) is returned,
        // while (0.5, 1.0) or (0.0, 0.4), which lie exactly on an edge, are logged and replaced by
        // Point2D().
        if (!point2DPosition.isValid()) {
            Plog.w(
                "There is something wrong with the data. Could not calculate valid (x,y) from given latitude, longitude" +
                        " (" + currentLatLng.latitude + ", " + currentLatLng.longitude + ")",
            )
            return Point2D()
        }

        return point2DPosition
    }


    /**
     * Requires Pointr to be running even though the corners come from the caller and no
     * configuration is read; with Pointr OFF or absent it returns Point2D() without converting.
     */
    fun getPointrCoordinatesFromLatLngPositionWithBoundaries(currentLatLng: LatLon, topLeft: LatLon, topRight: LatLon, bottomLeft: LatLon): Point2D {

        if (Pointr.getPointr() == null || Pointr.getPointr().state == Pointr.State.OFF) {
            Plog.w("Please start Pointr to use this method.")
            return Point2D()
        }


        val point2DPosition = getPointr2DCoordinatesFromLatLng0(currentLatLng, topLeft, topRight, bottomLeft)

        if (!point2DPosition.isValid()) {
            Plog.w(
                "There is something wrong with the data. Could not calculate valid (x,y) from given latitude, longitude" +
                        " (" + currentLatLng.latitude + ", " + currentLatLng.longitude + ")",
            )
            return Point2D()
        }

        return point2DPosition
    }


//  External calculation Methods (Interface to native object)
    @JvmStatic
    private fun getLatLngFromPointr2DCoordinates0(
        pointrX: Double, pointrY: Double,
        topLeft: LatLon, topRight: LatLon, bottomLeft: LatLon
    ): LatLon = multiplatform.NativeCore.call("GeometryUtils.getLatLngFromPointr2DCoordinates0", pointrX, pointrY, topLeft, topRight, bottomLeft) as LatLon


    /**
     * Both private helpers forward their arguments to NativeCore.call under a
     * "GeometryUtils.<name>" key and cast the untyped result, so a result of another type makes
     * the cast throw.
     */
    @JvmStatic
    private fun getPointr2DCoordinatesFromLatLng0(
        currentLatLng: LatLon,
        topLeft: LatLon, topRight: LatLon, bottomLeft: LatLon
    ): Point2D = multiplatform.NativeCore.call("GeometryUtils.getPointr2DCoordinatesFromLatLng0", currentLatLng, topLeft, topRight, bottomLeft) as Point2D

}
