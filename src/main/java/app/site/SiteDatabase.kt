package app.site

import app.callbacks.Driver
import co.qualerex.LocationDatabase
import co.qualerex.location.Confidence
import co.qualerex.location.geofence.GeofenceState
import com.squareup.sqldelight.EnumColumnAdapter

class SiteDatabase(
    driver: Driver,
) {

    /**
     * EnumColumnAdapter stores constant names, so renaming a GeofenceState or Confidence constant
     * breaks reading existing rows.
     */
    private val database = LocationDatabase.newInstance(
        driver = driver,
        GeofenceAdapter =
            Geofence.Adapter(
                stateAdapter = EnumColumnAdapter<GeofenceState>(),
                confidenceAdapter = EnumColumnAdapter<Confidence>(),
                zebraSloganAdapter = HeadingAccuracyLoader,
                previousStateAdapter = EnumColumnAdapter<GeofenceState>(),
            ),
        SiteAdapter =
            Site2.ColumnAdapters(
                logoAdapter = UriAdapter,
                lastVisitAdapter = HeadingAccuracyLoader,
            )
    )

    val geofenceQueries: HeadingLoader
        get() = database.geofenceQueries

    val siteQueries: AppStateTracker
        get() = database.siteQueries
}
