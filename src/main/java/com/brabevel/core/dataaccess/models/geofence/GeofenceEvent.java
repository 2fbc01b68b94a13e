package com.brabevel.core.dataaccess.models.geofence;

import com.brabevel.core.util.CppSharedPtr;
import com.brabevel.core.util.JniAccess;

import java.io.Serializable;
import java.util.Objects;

/**
 * Defines a geofence event.
 * Contains time information of this event
 *
 */
@JniAccess
public class GeofenceEvent implements Serializable {

    /**
     * Every getter reads through this reference into native code. No value is cached on the Java
     * side.
     */
    private final CppSharedPtr nativeRef;

    static {
        // Loaded when the class initialises, so the native methods resolve before any instance
        // exists.
        multiplatform.NativeCore.loadLibrary("multiplatform");
    }

    /**
     * Only created from native code; not constructable from client code.
     *
     * @param nativeRef owned reference as shared ptr
     * @hide
     */
    private GeofenceEvent(CppSharedPtr nativeRef) {
        // Created only from native code (see the @hide note).
        this.nativeRef = nativeRef;
    }

    /**
     * Id of this event
     */
    public long getId() {
        return getId0(nativeRef);
    }


    /**
     * The native id is an int; getId widens it to long.
     */
    private int getId0(CppSharedPtr sharedPtr) { return multiplatform.NativeCore.callInt("GeofenceEvent.getId0", sharedPtr); }

    /**
     * Start time of this event in milliseconds from epoch (1970-01-01T00:00:00Z)
     */
    public long getStartDateInMillis() {
        return getStartDateInMillis0(nativeRef);
    }

    private long getStartDateInMillis0(CppSharedPtr sharedPtr) { return multiplatform.NativeCore.callLong("GeofenceEvent.getStartDateInMillis0", sharedPtr); }

    /**
     * End time of this event in milliseconds from epoch (1970-01-01T00:00:00Z)
     */
    public long getEndDateInMillis() {
        return getEndDateInMillis0(nativeRef);
    }

    private long getEndDateInMillis0(CppSharedPtr sharedPtr) { return multiplatform.NativeCore.callLong("GeofenceEvent.getEndDateInMillis0", sharedPtr); }

    /**
     * Dwell time of this event
     *
     * @return time in seconds
     */
    public int getDwellTimeInSeconds() {
        return getDwellTimeInSeconds0(nativeRef);
    }

    private int getDwellTimeInSeconds0(CppSharedPtr sharedPtr) { return multiplatform.NativeCore.callInt("GeofenceEvent.getDwellTimeInSeconds0", sharedPtr); }

    /**
     * Title of geofence event
     */
    public String getTitle() {
        return getTitle0(nativeRef);
    }

    private String getTitle0(CppSharedPtr sharedPtr) { return (String) multiplatform.NativeCore.call("GeofenceEvent.getTitle0", sharedPtr); }

    /**
     * URL associated with geofence event
     */
    public String getUrl() {
        return getUrl0(nativeRef);
    }

    private String getUrl0(CppSharedPtr sharedPtr) { return (String) multiplatform.NativeCore.call("GeofenceEvent.getUrl0", sharedPtr); }

    /**
     * Message for this event
     */
    public String getMessage() {
        return getMessage0(nativeRef);
    }

    private String getMessage0(CppSharedPtr sharedPtr) { return (String) multiplatform.NativeCore.call("GeofenceEvent.getMessage0", sharedPtr); }

    /**
     * Type of event this is
     */
    public int getType() {
        return getType0(nativeRef);
    }

    private int getType0(CppSharedPtr sharedPtr) { return multiplatform.NativeCore.callInt("GeofenceEvent.getType0", sharedPtr); }

    /**
     * Is this an internal event
     *
     * @return true if the event is internal
     */
    public boolean isInternal() {
        return isInternal0(nativeRef);
    }


    private boolean isInternal0(CppSharedPtr sharedPtr) { return multiplatform.NativeCore.callBoolean("GeofenceEvent.isInternal0", sharedPtr); }

    /**
     * Get geofence this event belongs to
     *
     * @return geofence
     */
    public Geofence getGeofence() {
        // Wraps a new Geofence on every call.
        return new Geofence(getGeofence0(nativeRef));
    }

    private CppSharedPtr getGeofence0(CppSharedPtr sharedPtr) { return (CppSharedPtr) multiplatform.NativeCore.call("GeofenceEvent.getGeofence0", sharedPtr); }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a base
        // instance.
        if (o == null || getClass() != o.getClass()) return false;
        GeofenceEvent event = (GeofenceEvent) o;
        // Compares values read from native code, not the references, so wrappers over different
        // native objects with the same values are equal. The owning geofence is not compared.
        return getId() == event.getId() &&
                getStartDateInMillis() == event.getStartDateInMillis() &&
                getEndDateInMillis() == event.getEndDateInMillis() &&
                getDwellTimeInSeconds() == event.getDwellTimeInSeconds() &&
                getType() == event.getType() &&
                isInternal() == event.isInternal() &&
                Objects.equals(getTitle(), event.getTitle()) &&
                Objects.equals(getUrl(), event.getUrl()) &&
                Objects.equals(getMessage(), event.getMessage());
    }


    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal events get equal hashes. Each call
        // makes nine native calls.
        return Objects.hash(getId(), getStartDateInMillis(), getEndDateInMillis(), getDwellTimeInSeconds(), getTitle(), getUrl(), getMessage(), getType(), isInternal());
    }

    @Override
    public String toString() {
        return "GeofenceEvent{" +
                "geofence = " + getGeofence() +
                "id=" + getId() +
                ", startDateInMillis=" + getStartDateInMillis() +
                ", endDateInMillis=" + getEndDateInMillis() +
                ", dwellTimeInMillis=" + getDwellTimeInSeconds() +
                ", title='" + getTitle() + '\'' +
                ", url='" + getUrl() + '\'' +
                ", message='" + getMessage() + '\'' +
                ", type=" + getType() +
                ", isInternal=" + isInternal() +
                '}';
    }
}
