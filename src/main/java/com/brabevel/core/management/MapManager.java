package com.brabevel.core.management;

import android.content.Context;
import android.graphics.Bitmap;

import com.brabevel.core.dataaccess.models.DataType;
import com.brabevel.core.management.interfaces.Advertiser;
import com.brabevel.core.management.models.Facility;
import com.brabevel.core.management.models.Level;
import com.brabevel.core.management.models.Venue;
import com.brabevel.core.util.JniAccess;
import com.qozix.tileview.tiles.Tile;

import java.util.List;

import provider.MapProvider;

/**
 * Gives access to Pointr map related content.
 */
public interface MapManager extends Advertiser<MapManager.Listener>, MapProvider {

    /**
     * Checks whether map content is available for the specified venue.
     * @param venue venue to access the content form
     * @param includeDrafts flag for accepting draft content
     * @return true if content is available
     */
    boolean hasContentForVenue(Venue venue, boolean includeDrafts);

    /**
     * Takes the level id first and the facility id second, like the other per-level lookups here.
     */
    boolean hasTiles(final int levelId, final int facilityId);

    @Override
    Bitmap getBitmap(Tile tile, Context context);

    boolean hasRasterImage(final int levelId, final int facilityId);

    Bitmap getMapImage(final int levelId, final int facilityId);

    Bitmap getMapImageThumbnail(final int levelId, final int facilityId);

    /**
     * The result holds two values, width then height, and cannot be modified.
     */
    List<Integer> getMapWidthHeight(final int levelId, final int facilityId);

    /**
     * Holds one entry per zoom level reported for the level; the list cannot be modified.
     */
    List<Integer> getZoomLevels(final int levelId, final int facilityId);

    interface Listener extends PTRListener {

        /**
         * Current map content for the specified Level id has been changed from the specified Facility.
         * @param venue the facility's parent
         * @param facility the changed facility instance
         * @param level new now current, changed Level instance
         * @param type type of data of what actually has changed
         * @param isPreviewingCurrentFacility true if we're previewing the current facility. false if not
         */
        @JniAccess
        void onMapManagerChangedMap(Venue venue, Facility facility, Level level, DataType type,
                                    boolean isPreviewingCurrentFacility);
    }
}
