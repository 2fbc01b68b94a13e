/*
 * Decides which POI icons and labels on the map canvas are shown so that icons do not overlap each
 * other and labels overlap neither icons, other shown labels, nor bands just outside the canvas
 * edges. A resolve pass takes every drawable from the drawable handler, hides those outside the
 * current zoom band, then admits icons greedily in iteration order, each rejected if it overlaps
 * an icon admitted earlier or the selected POI's bottom label. A second pass places each admitted
 * icon's label at bottom, right or left, first fit wins. The selected POI always keeps its icon
 * and a bottom label. A scale change on the canvas schedules a one-shot layout listener that
 * reruns the pass with zero rotation.
 */
package com.brabevel.core.map.widget.mapview;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.brabevel.core.dataaccess.models.poi.Poi;
import com.brabevel.core.dataaccess.models.poi.ZoomLevel;
import com.brabevel.core.map.ui.MapDrawable;
import com.brabevel.core.map.ui.PoiView;
import com.brabevel.core.map.widget.drawable.MapDrawableHandler;
import com.brabevel.core.nativecore.wrappers.Plog;
import com.brabevel.core.positioning.model.PositioningTypes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PoiViewClashResolver
{
    /**
     * Weak references, so every use reads them again and quietly does nothing, or returns a
     * fallback, once they are cleared.
     */
    private final WeakReference<PTRMapCanvas> map;
    private final WeakReference<MapDrawableHandler> mapDrawableHandler;

    /**
     * Derived again from selectedPoi at the start of each resolve pass; null when there is no
     * selection or its drawable is not a PoiView.
     */
    private PoiView selectedView = null;
    /**
     * Rebuilt by every resolve call; holds the icons admitted so far in the current pass, which is
     * what the overlap checks compare against.
     */
    private List<PoiView> visibleIcons;
    /**
     * Also rebuilt per pass; only markers that passed the zoom check, plus the selected view, get
     * an entry.
     */
    private Map<PoiView,PoiViewRects> poiViewRectsMap;
    private Poi selectedPoi;

    public PoiViewClashResolver(PTRMapCanvas map, MapDrawableHandler mapDrawableHandler)
    {
        this.map = new WeakReference<>(map);
        this.mapDrawableHandler = new WeakReference<>(mapDrawableHandler);
        attachMapViewObservers();
    }

    /**
     * Requires poiViewRectsMap to hold rects for activePoi and, when set, selectedView; resolve
     * stores both before calling. Since visibleIcons only grows during the pass, an icon loses to
     * any overlapping icon that came earlier in iteration order.
     */
    private boolean canIconOfPOIBeVisible(PoiView activePoi)
    {
        Rect iconRect = poiViewRectsMap.get(activePoi).iconRect;

        if(selectedView != null)
        {
            Rect selectedPoiLabel = poiViewRectsMap.get(selectedView).getLabelRect(PoiView.LabelLocation.bottom);
            if (Rect.intersects(iconRect, selectedPoiLabel))
            {
                return false;
            }
        }

        for (PoiView marker : visibleIcons)
        {
            if(marker == activePoi || !marker.iconVisible) continue;
            if (Rect.intersects(iconRect,poiViewRectsMap.get(marker).iconRect))
            {
                return false;
            }

        }

        return true;
    }
    /**
     * A label is rejected if it falls in an edge band for this rotation, overlaps any shown icon,
     * or overlaps the label of a marker flagged labelVisible. Markers not yet handled in this pass
     * still carry their labelVisible flag and location from the previous pass.
     */
    private boolean canLabelOfPOIBeVisibleAt(PoiView activePoi, PoiView.LabelLocation location, float rotation)
    {
        Rect labelRect = poiViewRectsMap.get(activePoi).getLabelRect(location);
        if(isViewIntersectsBoundaries(labelRect,rotation))
        {
            return false;
        }
        for (PoiView marker : visibleIcons)
        {
            if(marker == activePoi || !marker.iconVisible) continue;
            if (Rect.intersects(labelRect,poiViewRectsMap.get(marker).iconRect))
            {
                return false;
            }
            if(marker.labelVisible)
            {
                if (Rect.intersects(labelRect,poiViewRectsMap.get(marker).getLabelRect(marker.getLabelLocation())))
                {
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * Both zoom bounds are inclusive: a POI with min ordinal 0 and max ordinal 1 is shown at
     * ordinals 0 and 1 but not at 2. A view with no drawable, or a cleared handler, counts as not
     * visible.
     */
    private boolean checkPOICanBeVisible(PoiView marker, ZoomLevel currentZoomLevel)
    {
        MapDrawableHandler handler = mapDrawableHandler.get();
        if (handler == null)
        {
            Plog.v("MapDrawable reference is cleared, returning false for checkPOICanBeVisible");
            return false;
        }

        MapDrawable markerPoi = handler.getMapDrawableFromView(marker);
        if(markerPoi == null)
        {
            return false;
        }

        // Assumes every drawable the handler maps a PoiView to is a Poi.
        Poi poi = (Poi)markerPoi;
        if(poi.getMaxZoomLevel().ordinal() >= currentZoomLevel.ordinal()&&
                poi.getMinZoomLevel().ordinal() <= currentZoomLevel.ordinal())
        {
            return true;
        }
        return false;
    }

    /**
     * Runs once from the constructor; if the canvas is already gone here, no scale listener is
     * ever attached.
     */
    private void attachMapViewObservers()
    {
        PTRMapCanvas map = this.map.get();
        if (map == null)
        {
            Plog.v("MapCanvas reference is cleared, won't take any action");
            return;
        }

        map.addScaleChangeListener(o -> {
            resolveOnLayoutChange();
            return null;
        });
    }

    /**
     * Falls back to mid when the canvas is cleared.
     */
    private ZoomLevel getCurrentZoomLevel()
    {
        PTRMapCanvas map = this.map.get();
        if (map == null)
        {
            ZoomLevel mapLevel = ZoomLevel.mid;
            Plog.v("MapCanvas reference is cleared, returning " + mapLevel);
            return mapLevel;
        }

        float currentScale = map.getDetailLevelManager().i();
        ZoomLevel[] values = ZoomLevel.values();
        int numberOfCaseOfZoomLevel = values.length;

        // Maps the scale logarithmically onto the ZoomLevel ordinals: the fraction of the way from
        // effective min to max scale in log space, times the number of values, truncated. With min
        // 1 and max 8, a scale of 4 is two thirds of the way, so the fraction is about 0.667
        // before the multiply.
        int currentZoomLevel = (int)((Math.log(currentScale)-Math.log(map.getEffectiveMinScale()))/(Math.log(map.getMaxZoomScale())-Math.log(map.getEffectiveMinScale()))*numberOfCaseOfZoomLevel);

        // Caps the ordinal at 2; a scale at the max gives a fraction of 1, which would equal the
        // number of values and fall outside the ordinals.
        if(currentZoomLevel > 2)
            currentZoomLevel = 2;

        ZoomLevel mapDrawableLevel = ZoomLevel.fromOrdinal(currentZoomLevel);
        return mapDrawableLevel;
    }

    /**
     * The selected POI's view is found by its identifier in the handler's drawable map; no
     * selection, a cleared handler or a missing identifier all give null.
     */
    private View getCurrentlySelectedPoiView()
    {
        if(selectedPoi == null)
         return null;

        MapDrawableHandler handler = mapDrawableHandler.get();
        if (handler == null)
        {
            Plog.v("MapDrawable reference is cleared, returning null for getCurrentlySelectedPoiView");
            return null;
        }

        return (View) handler.getMapDrawableMap().get(selectedPoi.getIdentifier());
    }

    /**
     * Rotates the given rect and returns the corresponding rect
     */
    private Rect getRotatedRect(Rect rect, Point view2DLoc, float angle)
    {
        // Rotating about view2DLoc and then back by the same angle about the origin adds up to a
        // shift by the pivot rotated by minus the angle, less the pivot, so width and height stay
        // as they were apart from integer truncation. Only the two corners are moved, not all
        // four.
        Point viewLTPoint = new Point(rect.left, rect.top);
        Point sceneLTPoint = new Point(0,0);
        Point rotatedLT = rotatePoint(view2DLoc, viewLTPoint, angle);
        Point invertRotatedLT = rotatePoint(sceneLTPoint, rotatedLT, -angle);

        Point viewRBPoint = new Point(rect.right, rect.bottom);
        Point rotatedRB = rotatePoint(view2DLoc, viewRBPoint, angle);
        Point invertRotatedRB = rotatePoint(sceneLTPoint, rotatedRB, -angle);

        return new Rect(invertRotatedLT.x,invertRotatedLT.y, invertRotatedRB.x, invertRotatedRB.y);
    }

    /**
     * Defers resolve until the next global layout of the canvas, so it runs after the pending
     * layout pass settles, always with zero rotation.
     */
    private void resolveOnLayoutChange()
    {
        PTRMapCanvas map = this.map.get();
        if (map == null)
        {
            Plog.v("MapCanvas reference is cleared, won't take any action");
            return;
        }

        map.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                PTRMapCanvas map = PoiViewClashResolver.this.map.get();
                if (map == null)
                {
                    Plog.v("MapCanvas reference is cleared, won't take any action");
                    return;
                }

                // Removed before resolving so each registration triggers exactly one resolve, not
                // one per later layout.
                map.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                resolve();
            }
        });
    }

    /**
     * Rotates the given p point, according to the source point "src" and with a given angle
     */
    private Point rotatePoint(Point src, Point p, float angle)
    {
        // Standard 2D rotation of p about src by angle degrees, each coordinate truncated to int.
        // Example: src (0,0), p (10,0), angle 90 gives (0,10), which on screen, with y pointing
        // down, is a clockwise turn.
        double orientation = Math.toRadians(angle);

        int src2DPointDiffX = (p.x - src.x);
        int src2DPointDiffY = (p.y - src.y);

        // Rotates the POI according to the view position and rotation angle
        int px = (int) (src2DPointDiffX * Math.cos(orientation) - src2DPointDiffY * Math.sin(orientation));
        int py = (int) (src2DPointDiffX * Math.sin(orientation) + src2DPointDiffY * Math.cos(orientation));

        int x = px + src.x;
        int y = py + src.y;
        return new Point(x, y);
    }

    private void setSelectedView(View emphasizedMarker)
    {
        // Anything that is not a PoiView, including null, clears the selection for this pass.
        if(emphasizedMarker instanceof PoiView)
        {
            selectedView = (PoiView) emphasizedMarker;
        }
        else
            selectedView = null;
    }

    public Poi getSelectedPoi()
    {
        return selectedPoi;
    }

    /**
     * Tests the rect against four bands 200 pixels deep lying just outside the left, right, bottom
     * and top edges of the canvas, each moved with getRotatedRect about the canvas centre, and
     * stops at the first hit.
     */
    public boolean isViewIntersectsBoundaries(Rect viewRect, float angle)
    {
        PTRMapCanvas map = this.map.get();
        if (map == null)
        {
            Plog.v("MapCanvas reference is cleared, returning false for isViewIntersectsBoundaries");
            return false;
        }

        // For a 1080 by 1920 canvas this band spans x from -200 to 0 over the full height.
        Rect leftBoundRect = new Rect(-200,0,0,map.getHeight());
        Rect firstRect = getRotatedRect(leftBoundRect,new Point((map.getWidth()/2),map.getHeight()/2), angle);
        boolean intersects = viewRect.intersect(firstRect);
        if (intersects)
        {
            return true;
        }

        Rect rightBoundRect = new Rect(map.getWidth(),0,map.getWidth() + 200,map.getHeight());
        Rect secondRect = getRotatedRect(rightBoundRect,new Point((map.getWidth()/2),map.getHeight()/2), angle);
        intersects = viewRect.intersect(secondRect);
        if (intersects)
        {
            return true;
        }

        Rect bottomBoundRect = new Rect(0,map.getHeight(),map.getWidth(),map.getHeight() + 200);
        Rect thirdRect = getRotatedRect(bottomBoundRect,new Point((map.getWidth()/2),map.getHeight()/2), angle);
        intersects = viewRect.intersect(thirdRect);
        if (intersects)
        {
            return true;
        }

        Rect topBoundRect = new Rect(0,-200,map.getWidth(),0);
        Rect fourthRect = getRotatedRect(topBoundRect,new Point((map.getWidth()/2),map.getHeight()/2), angle);
        intersects = viewRect.intersect(fourthRect);
        if (intersects)
        {
            return true;
        }

        return false;
    }

    /**
     * Resolve the icon and label visibilities for all attached {@link com.brabevel.core.map.ui.PoiView}'s assuming
     * that the map has no rotation
     */
    public void resolve()
    {
        resolve(0);
    }

    /**
     * Resolve the icon and label visibilities for all attached {@link com.brabevel.core.map.ui.PoiView}'s
     * @param rotationAngle The current map rotation angle. The method will use this angle to determine the PoiViews visibilities
     */
    public void resolve(float rotationAngle)
    {
        // The invalid orientation marker is treated as an unrotated map rather than used as an
        // angle.
        if(rotationAngle == PositioningTypes.INVALID_ORIENTATION)
        // If invalid orientation, resolve with zero rotation.
            rotationAngle = 0;

        MapDrawableHandler handler = this.mapDrawableHandler.get();
        if (handler == null) {
            Plog.v("MapDrawable reference is cleared, won't take any action");
            return;
        }

        // The values are viewed as Views without a check; entries that are not PoiViews are
        // skipped in the loop.
        Collection<View> pois = (Collection<View>) (Collection) handler.getMapDrawableMap().values();
        int numberOfPois = pois.size();
        // Half the POI count is only an initial capacity hint for the list.
        visibleIcons=new ArrayList<PoiView>(numberOfPois/2);
        poiViewRectsMap = new HashMap<>();
        ZoomLevel currentZoomLevel = getCurrentZoomLevel();
        // Must come before the loop, because canIconOfPOIBeVisible reads the selected view's rects
        // and expects it to be first in visibleIcons.
        setSelectedView(getCurrentlySelectedPoiView());
        if(selectedView!=null)
        {
            //Emphasized marker icon should be visible always.
            selectedView.setIconVisible();
            visibleIcons.add(selectedView);
            poiViewRectsMap.put(selectedView,new PoiViewRects(selectedView, rotationAngle));
            //Show label always for emphasized marker
            selectedView.setLabelVisible(PoiView.LabelLocation.bottom);
        }

        Plog.v("Number of Pois to filter is = "+ pois.size());

        // The handler map's iteration order decides which of two overlapping icons is shown.
        for (View poi:pois)
        {
            if(poi instanceof PoiView)
            {
                PoiView currentMarker = (PoiView) poi;
                if(currentMarker == selectedView) continue;
                if (!checkPOICanBeVisible(currentMarker,currentZoomLevel))
                {
                    currentMarker.setIconInvisible();
                    continue;
                }
                // Rects are computed only after the zoom check, so hidden POIs never enter the map
                // and are never compared against.
                poiViewRectsMap.put(currentMarker,new PoiViewRects(currentMarker, rotationAngle));
                if (canIconOfPOIBeVisible(currentMarker))
                {
                    currentMarker.setIconVisible();
                    visibleIcons.add(currentMarker);
                } else
                {
                    currentMarker.setIconInvisible();
                }
            }
        }

        Plog.v("visibleMarker count="+visibleIcons.size());
        // Labels are placed only after every icon is settled, so each label check sees the final
        // icon set of this pass.
        for(PoiView visibleMarker: visibleIcons)
        {
            //Emphasized marker label is already placed.
            if(visibleMarker==selectedView)
                continue;

            // A hidden label tries bottom, then right, then left; if none fits, it stays hidden
            // and nothing is changed.
            if (!visibleMarker.labelVisible)
            {
                if (canLabelOfPOIBeVisibleAt(visibleMarker, PoiView.LabelLocation.bottom,rotationAngle))
                {
                    visibleMarker.setLabelVisible(PoiView.LabelLocation.bottom);
                }
                else if (canLabelOfPOIBeVisibleAt(visibleMarker, PoiView.LabelLocation.right,rotationAngle))
                {
                    visibleMarker.setLabelVisible(PoiView.LabelLocation.right);
                }
                else if (canLabelOfPOIBeVisibleAt(visibleMarker, PoiView.LabelLocation.left,rotationAngle))
                {
                    visibleMarker.setLabelVisible(PoiView.LabelLocation.left);
                }
            } else if (!canLabelOfPOIBeVisibleAt(visibleMarker, visibleMarker.getLabelLocation(),rotationAngle))
            {
                if (canLabelOfPOIBeVisibleAt(visibleMarker, PoiView.LabelLocation.bottom,rotationAngle))
                {
                    visibleMarker.setLabelVisible(PoiView.LabelLocation.bottom);
                }
                else if (canLabelOfPOIBeVisibleAt(visibleMarker, PoiView.LabelLocation.right,rotationAngle))
                {
                    visibleMarker.setLabelVisible(PoiView.LabelLocation.right);
                }
                else if (canLabelOfPOIBeVisibleAt(visibleMarker, PoiView.LabelLocation.left,rotationAngle))
                {
                    visibleMarker.setLabelVisible(PoiView.LabelLocation.left);
                }
                else
                {
                    visibleMarker.setLabelInvisible();
                }
            }
        }
    }

    /**
     * Same as resolve but deferred to the next layout, with zero rotation.
     */
    public void resolveWithRefresh()
    {
        resolveOnLayoutChange();
    }

    public void setSelectedPoi(Poi selectedPoi)
    {
        this.selectedPoi = selectedPoi;
    }

    /**
     * Snapshot of one view's icon and three label hit rects, taken once per pass at the pass's
     * rotation and reused by every overlap check.
     */
    class PoiViewRects
    {
        PoiView poiView;
        Rect iconRect;
        Rect rightRect;
        Rect bottomRect;
        Rect leftRect;

        public Rect getLabelRect(PoiView.LabelLocation labelLocation)
        {
            switch (labelLocation)
            {
                case right:
                    return rightRect;

                case bottom:
                    return bottomRect;

                case left:
                    return leftRect;

                // Unknown locations give null, which the static Rect overlap check cannot take.
                default:
                    return null;
            }
        }

        public PoiViewRects(PoiView view, float rotationAngle)
        {
            poiView = view;
            iconRect = poiView.getIconHitRect();
            rightRect = poiView.getLabelHitRect(PoiView.LabelLocation.right);
            bottomRect = poiView.getLabelHitRect(PoiView.LabelLocation.bottom);
            leftRect = poiView.getLabelHitRect(PoiView.LabelLocation.left);

            // At zero rotation the view's own hit rects are used unchanged; otherwise each is
            // shifted about the view's pivot point.
            if(rotationAngle != 0)
            {
                Point pivotPoint = poiView.getPivotPoint();
                iconRect = getRotatedRect(iconRect,pivotPoint,rotationAngle);
                rightRect = getRotatedRect(rightRect,pivotPoint,rotationAngle);
                bottomRect = getRotatedRect(bottomRect,pivotPoint,rotationAngle);
                leftRect = getRotatedRect(leftRect,pivotPoint,rotationAngle);
            }
        }
    }
}
