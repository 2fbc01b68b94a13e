/*
 * Forwards MapManager calls to a native core. Each method passes this object's nativePtr and ids
 * to NativeCore under a "MapManagerImpl.<name>" key and converts the result, turning byte arrays
 * into Bitmaps and int arrays into read-only lists. Listener add and remove go to the base class's
 * native listener helpers, and the CppSharedPtr overloads forward to native functions. The static
 * block loads the "multiplatform" library when the class initialises, before any of these calls
 * can run.
 */
package com.brabevel.core.management;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brabevel.NativeInteractionManagerBase;
import com.brabevel.core.management.models.Venue;
import com.brabevel.core.nativecore.wrappers.Plog;
import com.brabevel.core.util.CppSharedPtr;
import com.qozix.tileview.tiles.Tile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class MapManagerImpl extends NativeInteractionManagerBase implements MapManager {


    /**
     * Static bitmap decoding options.
     */
    private static final BitmapFactory.Options DECODE_OPTIONS;

    static {
        // setup bitmap options
        DECODE_OPTIONS = new BitmapFactory.Options();
        // setting argb to 16bit instead of the default of 32
        DECODE_OPTIONS.inPreferredConfig=Bitmap.Config.RGB_565;
        // we'll need native functionality
        multiplatform.NativeCore.loadLibrary("multiplatform");
    }

    MapManagerImpl(final CppSharedPtr pkgPtr) {
        super(pkgPtr);
    }

    @Override
    public void addListener(MapManager.Listener listener) {
        addNativeListener(listener);
    }

    @Override
    public void removeListener(MapManager.Listener listener) {
        removeNativeListener(listener);
    }

    @Override
    public CppSharedPtr addListener(final CppSharedPtr packagePtr, final PTRListener listener) {
        // Casts to MapManager.Listener, so passing any other PTRListener throws
        // ClassCastException.
        return addListener0(packagePtr, (MapManager.Listener) listener);
    }

    protected CppSharedPtr addListener0(CppSharedPtr nativePtr, MapManager.Listener listener) { return (CppSharedPtr) multiplatform.NativeCore.call("MapManagerImpl.addListener0", nativePtr, listener); }

    @Override
    public void removeListener0(CppSharedPtr nativePtr, CppSharedPtr listener) { multiplatform.NativeCore.call("MapManagerImpl.removeListener0", nativePtr, listener); }

    // API

    @Override
    public boolean hasTiles(final int levelId, final int facilityId) {
        return hasTiles0(this.nativePtr, levelId, facilityId);
    }

    @Override
    public Bitmap getBitmap(final Tile tile, final Context context) {
        // The list is read by index: 0 is the level key, 1 the project bundle key and 2 the zoom.
        // A list with fewer than three entries throws IndexOutOfBoundsException.
        final List<Integer> tileInfo = (List<Integer>) tile.g();
        final int levelKey = tileInfo.get(0);
        final int projectBundleKey = tileInfo.get(1);
        final int zoom = tileInfo.get(2);


        final int row = tile.l();
        final int column = tile.f();

        // A negative zoom, row or column, such as zoom -1, returns null without calling native
        // code.
        if (zoom < 0 || row < 0 || column < 0) {
            return null;
        }

        // Arguments go in row, column, zoom order, matching the native wrapper's parameter order.
        final byte[] tileImageData = getMapTileImageForLevel0(
                this.nativePtr,
                levelKey,
                projectBundleKey,
                row,
                column,
                zoom);
        return BitmapFactory.decodeByteArray(tileImageData, 0, tileImageData.length);
    }

    @Override
    public boolean hasRasterImage(int levelId, int facilityId) {
        return hasRasterImage0(this.nativePtr, levelId, facilityId);
    }

    @Override
    public Bitmap getMapImage(int levelId, int facilityId) {
        final byte[] imageBytes = getMapImage0(this.nativePtr, levelId, facilityId);
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }

    @Override
    public Bitmap getMapImageThumbnail(int levelId, int facilityId) {
        final byte[] imageBytes = getMapTileThumbnail0(this.nativePtr, levelId, facilityId);
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        // If the thumbnail bytes do not decode, the full map image is decoded instead, so callers
        // may get a full-size bitmap.
        if (bitmap == null) {
            // fall back to the regular map image
            final byte[] regularImage = getMapImage0(this.nativePtr, levelId, facilityId);
            return  BitmapFactory.decodeByteArray(regularImage, 0, regularImage.length);
        }
        return bitmap;
    }

    @Override
    public List<Integer> getMapWidthHeight(int levelId, int facilityId) {
        // Only indices 0 and 1 of the native array are copied, in that order, into a two-element
        // read-only list.
        final int[] raw = this.getMapWidthHeight0(this.nativePtr, levelId, facilityId);

        final List<Integer> result = new ArrayList<>();
        result.add(raw[0]);
        result.add(raw[1]);
        return Collections.unmodifiableList(result);
    }

    @Override
    public List<Integer> getZoomLevels(int levelId, int facilityId) {
        // Every native value is copied in native order, and the list is wrapped read-only so
        // callers cannot change it.
        final int[] raw = this.getZoomList0(this.nativePtr, levelId, facilityId);

        final List<Integer> result = new ArrayList<>();
        for (int r : raw) {
            result.add(r);
        }
        return Collections.unmodifiableList(result);
    }

    private byte[] getMapTileImageForLevel0(CppSharedPtr nativePtr, int levelKey,
                                                   final int projectBundleKey,
                                                   int row, int column, int zoom) { return (byte[]) multiplatform.NativeCore.call("MapManagerImpl.getMapTileImageForLevel0", nativePtr, levelKey, projectBundleKey, row, column, zoom); }
    @Override
    public boolean hasContentForVenue(Venue venue, boolean includeDrafts) {
        // A null venue returns false without calling native code. Otherwise the venue's internal
        // identifier is what gets passed.
        if (venue == null) {
            Plog.w("Cannot check for map content - specified venue is null. ");
            return false;
        }
        return hasContentForVenue0(this.nativePtr, venue.getInternalIdentifier(), includeDrafts);
    }

    private boolean hasContentForVenue0(
            final CppSharedPtr nativePtr, final int venueId, final boolean fromDrafts) { return multiplatform.NativeCore.callBoolean("MapManagerImpl.hasContentForVenue0", nativePtr, venueId, fromDrafts); }

    // C++ EXTERNAL API

    private boolean hasTiles0(CppSharedPtr ptr, int levelKey, int projectBundleKey) { return multiplatform.NativeCore.callBoolean("MapManagerImpl.hasTiles0", ptr, levelKey, projectBundleKey); }

    /**
     * Each wrapper from here down passes its arguments unchanged, and the public facilityId
     * arrives here as the second id.
     */
    private boolean hasRasterImage0(CppSharedPtr ptr, int levelKey, int venueIndex) { return multiplatform.NativeCore.callBoolean("MapManagerImpl.hasRasterImage0", ptr, levelKey, venueIndex); }

    private byte[] getMapTileThumbnail0(CppSharedPtr nativePtr, int levelKey, int venueId) { return (byte[]) multiplatform.NativeCore.call("MapManagerImpl.getMapTileThumbnail0", nativePtr, levelKey, venueId); }

    private byte[] getMapImage0(CppSharedPtr nativePtr, int levelKey, int venueId) { return (byte[]) multiplatform.NativeCore.call("MapManagerImpl.getMapImage0", nativePtr, levelKey, venueId); }

    private int[] getMapWidthHeight0(CppSharedPtr nativePtr, int levelKey, int venueId) { return (int[]) multiplatform.NativeCore.call("MapManagerImpl.getMapWidthHeight0", nativePtr, levelKey, venueId); }

    private int[] getZoomList0(CppSharedPtr nativePtr, int levelKey, int venueId) { return (int[]) multiplatform.NativeCore.call("MapManagerImpl.getZoomList0", nativePtr, levelKey, venueId); }
}
