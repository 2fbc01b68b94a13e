/*
 * Turns touch drags on a round on-screen pad into a slowly moving, facing location and hands each
 * new location to the position manager. While a finger is down, a Handler runnable repeats every
 * 100 ms: it reads the knob's offset from the pad centre, moves `current` a little in that
 * direction and passes it on. The knob position `touch` is set by move events, clamped to the pad
 * circle during each draw and reset to the centre on release or on re-measure. `changeFacility`
 * steps through the facilities of all venues and puts `current` on the first level of the chosen
 * one.
 */
package com.brabevel.core.map.ui.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brabevel.core.management.Pointr;
import com.brabevel.core.management.internal.GeofenceManagerImpl;
import com.brabevel.core.management.internal.PositionManagerImpl;
import com.brabevel.core.management.models.Facility;
import com.brabevel.core.management.models.Venue;
import com.brabevel.core.nativecore.wrappers.Plog;
import com.brabevel.core.positioning.model.CalculatedLocation;
import com.brabevel.core.venue.VenueFacilityManager;

import java.util.ArrayList;
import java.util.List;

public class PinJoystickView extends View {

    /**
     * Greatest change per 100 ms tick in each axis, reached with the knob at the pad edge, in the
     * same units as the location's x and y.
     */
    private static final float BASE_SPEED = 0.0025f;

    private PointF touch = new PointF();
    private Point center = new Point();
    private int radius;

    private int viewWidth;
    private int viewHeight;

    private CalculatedLocation current = new CalculatedLocation(0.5f, 0.5f);

    // Runnable which is repeatedly called when touching the view
    private Runnable handlerRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself before doing any work, so the loop keeps going until onTouchEvent
            // removes the callback.
            touchHandler.postDelayed(this, 100);
            CalculatedLocation location = getNewCoordinates();
            relayPosition(location);
        }
    };

    /**
     * No-argument Handler, bound to the looper of the thread that builds the view, so the runnable
     * runs on that same thread.
     */
    private Handler touchHandler = new Handler();

    private final Paint touchPaint;
    private final Paint bgPaint;

    private PositionManagerImpl positionManager;
    private GeofenceManagerImpl geofenceManager;

    /**
     * Worked example on a 400x400 view, centre (200,200): touch (300,200) gives dx 100, dx_n
     * 100/200*0.0025 = 0.00125 added to x, and the heading 0+450 mod 360 = 90; touch (200,100)
     * gives atan2 -90 and heading 450-90 mod 360 = 0. So up is 0 and right is 90, turning
     * clockwise.
     */
    private CalculatedLocation getNewCoordinates() {

        float x = current.getX();
        float y = current.getY();

        float dx = touch.x - center.x;
        float dx_n = dx / (float) center.x;
        dx_n = (float) dx_n * BASE_SPEED;
        x += dx_n;

        float dy = touch.y - center.y;
        float dy_n = dy / (float) center.y;
        dy_n *= BASE_SPEED;
        y += dy_n;

        // A knob resting at the centre leaves x and y unchanged, and this return also keeps the
        // old heading, because atan2(0,0) would give a false one.
        if (dx == 0 && dy == 0) {
            return current;
        }

        double angle_in_degrees = (Math.toDegrees(Math.atan2(dy, dx))) + 360 + 90;

        // Heading is kept in whole degrees
        angle_in_degrees = (int) (angle_in_degrees % 360);

        double angle_in_radians = Math.toRadians(angle_in_degrees);
        float angle_radians = (float) (angle_in_radians);

        // Builds a new location instead of changing the old one: it keeps the venue, facility,
        // level, state and accuracy, marks the type INDOOR and the orientation accuracy HIGH, and
        // sets the new heading.
        current = new CalculatedLocation(x, y, current.getLatitude(), current.getLongitude(), current.getVenue(),
            current.getFacility(), current.getLevel(), CalculatedLocation.LocationType.INDOOR,
            current.getState(), current.getAccuracy(), angle_radians, current.getOrientationAccuracy(), CalculatedLocation.OrientationAccuracyClass.HIGH);
        return current;
    }

    private void normalizeTouch() {
        // We should normalize only if we have really gone out of the circle

        double distance = Math.sqrt((touch.x - center.x) * (touch.x - center.x) +
            (touch.y - center.y) * (touch.y - center.y));

        // Pulls the point back along the same ray onto the circle edge. Example: radius 150,
        // centre (200,200), touch (500,200) gives distance 300, so x = 300*150/300+200 = 350.
        if (distance > radius) {
            touch.x = (float) ((touch.x - center.x) * radius / distance + center.x);
            touch.y = (float) ((touch.y - center.y) * radius / distance + center.y);
        }
    }

    private void relayPosition(CalculatedLocation location) {

        // Nothing is sent until a position manager was found in the constructor and the location
        // has a level, which switchFacility supplies.
        if(positionManager == null || location.getLevel() == null) {
            return;
        }

        positionManager.a(location);
    }

    /**
     * Position in the flat list of all facilities from all venues, kept from call to call.
     */
    int facilityIndex = 0;

    public void changeFacility(String scrollDirection) {
        if (Pointr.getPointr() == null) {
            Plog.w("Pointr is null. Did you call Pointr.with(). Can't change facility");
            return;
        }

        VenueFacilityManager venueFacilityManager = Pointr.getPointr().getVenueFacilityManager();

        if(venueFacilityManager == null) {
            Plog.w("VenueFacilityManager is null. Can't change facility");
            return;
        }

        // Copies the venues into a new list, and the loop below gathers their facilities in that
        // venue order, so the index counts across venues.
        List<Venue> venueList = new ArrayList<>(venueFacilityManager.getVenues());

        if (venueList.isEmpty()) {
            Plog.v("Venue list is empty. Can't change facility");
            return;
        }
        else {
            List<Facility> allFacilities = new ArrayList<>();
            for (Venue venue : venueList) {
                allFacilities.addAll(venue.getFacilities());
            }

            if (allFacilities.isEmpty()) {
                Plog.w("Facilities for venue " + venueList.get(0) + " is empty. Can't change facility");
                return;
            }

            // With one facility the index is left as it is and that facility is chosen on every
            // call.
            if (allFacilities.size() < 2) {
                Plog.v("There is only one available facility. Swithcing to that facility");
                switchFacility(allFacilities.get(0));
            }
            else {
                // Clamps the stored index first, in case the facility list has shrunk since the
                // last call.
                facilityIndex = Math.min(facilityIndex, allFacilities.size() - 1);
                // "down" moves towards index 0 and any other value moves up. At either end the
                // index stays put, but the facility is still switched to again. Example: three
                // facilities, index 2, "up" logs and chooses facility 2.
                if (scrollDirection.equals("down")) {
                    if (facilityIndex == 0) {
                        Plog.w("Cannot decrement more");
                    }
                    else {
                        facilityIndex--;
                    }
                }
                else {
                    if (facilityIndex == allFacilities.size() - 1) {
                        Plog.w("Cannot increment more");
                    }
                    else {
                        facilityIndex++;
                    }
                }
                switchFacility(allFacilities.get(facilityIndex));
            }
        }
    }

    private void switchFacility(Facility facility) {
        // Takes the first level of the facility, so the facility must have at least one level.
        current = current.copy(null, null,null, null, null,
            facility, facility.getLevels().get(0));

        relayPosition(current);
    }

    public CalculatedLocation getPosition() {
        return current;
    }

    public PinJoystickView(Context context) {
        this(context, null);
    }

    public PinJoystickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinJoystickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        touchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        touchPaint.setStyle(Paint.Style.FILL);
        touchPaint.setColor(0x55101010);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(0x55101010);

        // In the layout editor no managers are looked up, so relaying stays off.
        if (!isInEditMode()) {
            Pointr pointr = Pointr.getPointr();

            if(pointr == null) {
                return;
            }

            positionManager = (PositionManagerImpl) pointr.getPositionManager();
            geofenceManager = (GeofenceManagerImpl) pointr.getGeofenceManager();

            // The copy below runs only when the configuration, geofence and map managers are all
            // present. Otherwise the position manager may be set while `current` keeps its first
            // value.
            if(pointr.getConfigurationManager() == null || geofenceManager == null) {
                return;
            }

            if(pointr.getMapManager() == null) {
                return;
            }

            current = current.copy(null, null, null, null, null,
                null, null, null, null, 0.015f);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Does not call super.onMeasure, so setMeasuredDimension below is required.
        viewWidth = resolveSizeAndState(getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth(), widthMeasureSpec, 1);
        viewHeight = resolveSizeAndState(getSuggestedMinimumHeight() + getPaddingBottom() + getPaddingTop(), heightMeasureSpec, 1);

        center.set(viewWidth / 2, viewHeight / 2);
        // Each measure pass puts the knob back at the centre.
        touch.set(center.x, center.y);
        this.setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Integer division comes before the 0.75 scale: w 400 and h 300 give 300/2 = 150, then
        // 112.5, cast to 112.
        radius = (int) (Math.min(w, h) / 2 * 0.75);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Removing first means a repeated down event does not start a second 100 ms loop.
                touchHandler.removeCallbacks(handlerRunnable);
                touchHandler.post(handlerRunnable);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only move events set the knob, so the first tick after a down event finds it at
                // the centre and does not move.
                touch.set(e.getX(), e.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // Stops the loop and recentres the knob, so no further ticks move the location.
                touchHandler.removeCallbacks(handlerRunnable);
                touch.set(viewWidth / 2, viewHeight / 2);
                invalidate();
                return true;
            default:
                return super.onTouchEvent(e);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, this.radius, bgPaint);

        // The clamping happens here, so the coordinate code sees the clamped knob only after a
        // draw has run since the last move.
        normalizeTouch();
        // The knob is drawn with a fixed radius of 50 px.
        canvas.drawCircle(touch.x, touch.y, 50, touchPaint);
    }

    public void setPosition(CalculatedLocation location) {
        // Stores the location even when it cannot be relayed, so later ticks build on it.
        current = location;

        if(positionManager == null || location.getLevel() == null) {
            return;
        }

        positionManager.a(location);
    }
}
