/*
 * Static conversions into API types for check-in. A trigger becomes a CheckInMethod, a
 * host-profile list becomes exactly one Host, and a location sample becomes a GeoLocation.
 */
package checkin;

import co.qualerex.api.CheckInMethod;
import co.qualerex.api.GeoLocation;
import co.qualerex.api.Host;
import co.qualerex.pass.MultipleHostProfilesException;
import co.qualerex.pass.NoHostProfileException;
import co.qualerex.site.checkin.CheckInTrigger;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

import app.location.LocationSample;

public final class CheckInMappersKt {

    @NotNull
    public static final CheckInMethod toCheckInMethod(@NotNull CheckInTrigger checkInTrigger) {
        // NEARBY_SCREEN, NOTIFICATION and PUSH all map to GPS; INVITATION, QR, NFC and AUTO map to
        // the method of the same name. A null trigger throws NullPointerException when the switch
        // runs.
        switch (checkInTrigger) {
            case NEARBY_SCREEN:
                return CheckInMethod.GPS;
            case INVITATION:
                return CheckInMethod.INVITATION;
            case NOTIFICATION:
                return CheckInMethod.GPS;
            case QR:
                return CheckInMethod.QR;
            case NFC:
                return CheckInMethod.NFC;
            case AUTO:
                return CheckInMethod.AUTO;
            case PUSH:
                return CheckInMethod.GPS;
            default:
                // Reached only by a trigger constant with no case above.
                throw new NoWhenBranchMatchedException();
        }
    }

    @NotNull
    public static final Host toHost(@NotNull List list) throws NoHostProfileException, MultipleHostProfilesException {
        // Requires exactly one element. An empty list throws NoHostProfileException, a single
        // element is cast to Host and returned, and two or more elements throw
        // MultipleHostProfilesException. A non-Host element fails the cast with
        // ClassCastException.
        if (list.isEmpty()) {
            throw new NoHostProfileException();
        } else if (list.size() <= 1) {
            return (Host) CollectionsKt.first(list);
        } else {
            throw new MultipleHostProfilesException();
        }
    }

    @NotNull
    public static final GeoLocation toGeoLocation(@NotNull LocationSample locationSample) {
        // Latitude and longitude are passed in that order.
        return new GeoLocation(locationSample.getLatitude(), locationSample.getLongitude());
    }

}
