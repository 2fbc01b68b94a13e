package com.brabevel

import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.PointrExecutor

import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

class MapWidgetDataManager{

    private var executor: PointrExecutor = PointrExecutor(MapWidgetDataManager::class.java.name)

    /**
     * Pointr is fetched again on every use, so every access is null-safe. When it is absent, calls
     * time out or report errors instead of throwing.
     */
    private fun pointr(): Pointr? = Pointr.getPointr()

    /**
     * Retrieves a PoiCategory using its title
     *
     * @param site the site in which we look for the category
     * @param poiCategoryString the name of the category to look for
     * @param onComplete a callback for the fetched category, sends back an error and null category if there is an error
     */
    fun getPoiCategory(
            site: Site,
            poiCategoryString: String,
            onComplete: CallbackTypes.SitePoiErrorAction) {

        // An empty title fails synchronously on the caller's thread. Every other outcome is
        // delivered from the executor's background thread.
        if(poiCategoryString.isEmpty()) {
            val errorMessage = PTRBaseError(ErrorCause.CouldntFetchCategory)
            Plog.e(ErrorCategory.DataLoadingErrors, ErrorCause.CouldntFetchCategory, null, poiCategoryString)
            onComplete.invoke(site, null, errorMessage)
            return
        }
        // The lookup blocks while it waits for data and location, so it runs on the executor
        // rather than on the caller's thread.
        executor.runOnBackground { findPoiCategory(site, poiCategoryString, onComplete) }
    }

    /**
     * Loads the data for the given site, waits for a location and looks up the category by its title
     */
    private fun findPoiCategory(
            site: Site,
            poiCategoryString: String,
            onComplete: CallbackTypes.SitePoiErrorAction) {

        // Site data is loaded and awaited before the category lookup, because the category list is
        // read from poiManager afterwards.
        loadSiteDataAndWait(site)
        val userInterfaceConfiguration = pointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration
        // The default is 20 seconds when no UI configuration is present.
        val waitTimeout = userInterfaceConfiguration?.mapWidgetLocationDataTimeoutInSeconds?.toLong() ?: 20L
        val locationReady = waitForGeoValidLocation(waitTimeout)
        // A missing location is only logged. The category is still looked up and returned.
        if (!locationReady) {
            Plog.w("Could not get user location, will not sort the pois according to user location.")
        }
        // The title is matched case-insensitively, and the first match wins. For example, "cafe"
        // matches a category titled "Cafe".
        var poiCategory = pointr()?.poiManager?.categories?.find { category ->
            category?.title.equals(poiCategoryString, true)
        }
        if(poiCategory == null) {
            Plog.e(ErrorCategory.DataLoadingErrors, ErrorCause.CouldntFetchCategory, null, poiCategoryString)
            onComplete.invoke(site, null, PTRBaseError(ErrorCause.CouldntFetchCategory))
        } else {
            onComplete.invoke(site, poiCategory, null)
        }
    }

    /**
     * Waits for a valid location to be calculated.
     */
    fun waitForUserLocation() {
        val calculatedLocation = pointr()?.positionManager?.currentCalculatedLocation
        // A location marked TRANSITION does not count as ready here, even if it is geo-valid.
        if (calculatedLocation != null && calculatedLocation.isGeoValid && calculatedLocation.type != CalculatedLocation.LocationType.TRANSITION) {
            return
        }
        val semaphore = Semaphore(1)
        // The permit is taken right away, so the tryAcquire below blocks until another holder
        // releases it. The listener is handed this semaphore for that purpose; otherwise the call
        // waits the full 5 seconds.
        semaphore.acquire()

        val listener = LocationWaitListener(this, semaphore)
        pointr()?.positionManager?.addListener(listener)
        // This blocks the calling thread for up to a fixed 5 seconds, not the configured location
        // timeout. Nothing is returned, so callers must read the current location themselves
        // afterwards.
        val hasLocation = semaphore.tryAcquire(5, TimeUnit.SECONDS)

        if (!hasLocation) {
            pointr()?.positionManager?.removeListener(listener)
        }
        semaphore.release()
    }

    /**
     * Waits for the loading of the path manager for the given [nonNullSite].
     * Returns true if the path manager is ready, false otherwise
     */
    fun waitForPathManagerReady(nonNullSite: Site, timeoutSeconds: Long): Boolean {
        val pathManager = pointr()?.pathManager
        if (pathManager != null && pathManager.isReadyForSite(nonNullSite)) {
            return true
        }

        // The same pattern as the location waits: the permit is taken first, so the tryAcquire
        // only succeeds if another holder releases it. If Pointr is null, no listener is added and
        // the full timeout elapses.
        val semaphore = Semaphore(1)
        val pathManagerListener = PathManagerWaitListener(nonNullSite, this, semaphore)
        semaphore.acquire()
        pointr()?.pathManager?.addListener(pathManagerListener)
        if (pointr()?.pathManager?.isReadyForSite(nonNullSite) == true) {
            pointr()?.pathManager?.removeListener(pathManagerListener)
            return true
        }
        val isReady = semaphore.tryAcquire(timeoutSeconds, TimeUnit.SECONDS)

        if (!isReady) {
            pointr()?.pathManager?.removeListener(pathManagerListener)
        }
        semaphore.release()
        // Readiness is read again rather than trusted from isReady. A path manager that became
        // ready just after the timeout still returns true, and a release without readiness still
        // returns false.
        val pathManagerReady = pointr()?.pathManager?.isReadyForSite(nonNullSite) ?: false
        return pathManagerReady
    }

    /**
     * Waits for a valid location to be calculated
     *
     * @param timeout the time that this method should wait for a valid location
     */
    fun waitForGeoValidLocation(timeout: Long): Boolean {
        val calculatedLocation = pointr()?.positionManager?.currentCalculatedLocation
        var locationIsGeoValid = false
        // A location only counts when it is geo-valid and carries a site. A geo-valid location
        // with a null site forces a wait.
        locationIsGeoValid = if(calculatedLocation != null && calculatedLocation.isGeoValid && calculatedLocation.site != null) {
            true
        } else {
            false
        }
        if (locationIsGeoValid) {
            return true
        }
        val semaphore = Semaphore(1)
        semaphore.acquire()

        val listener = GeoLocationWaitListener(this, semaphore)
        pointr()?.positionManager?.addListener(listener)
        // This blocks the calling thread for up to `timeout` seconds. findPoiCategory and
        // findPathToLocation call it from the executor's background thread.
        val hasLocation = semaphore.tryAcquire(timeout, TimeUnit.SECONDS)

        if (!hasLocation) {
            pointr()?.positionManager?.removeListener(listener)
        }
        semaphore.release()
        // The location is read again after the wait, so the result depends on the location itself,
        // not on whether the wait timed out.
        val recalculatedLocation = pointr()?.positionManager?.currentCalculatedLocation
        locationIsGeoValid = if(recalculatedLocation != null && recalculatedLocation.isGeoValid && recalculatedLocation.site != null) {
           true
        } else {
           false
        }
        return locationIsGeoValid
    }

    /**
     * Waits for location when the Calculated location does not have level information
     */
    fun waitForLocationLevel(): Boolean {

        val calculatedLocation = pointr()?.positionManager?.currentCalculatedLocation
        var locationIsGeoValid = false
        // Unlike waitForGeoValidLocation, this requires a level but not a site.
        locationIsGeoValid = if(calculatedLocation != null && calculatedLocation.isGeoValid && calculatedLocation.level != null) {
            true
        } else {
            false
        }
        if (locationIsGeoValid) {
            return true
        }

        val semaphore = Semaphore(1)
        semaphore.acquire()

        val listener = LocationLevelWaitListener(this, semaphore)
        pointr()?.positionManager?.addListener(listener)
        // The timeout is a fixed 5 seconds, not a configured value.
        val hasLocation = semaphore.tryAcquire(5, TimeUnit.SECONDS)

        if (!hasLocation) {
            pointr()?.positionManager?.removeListener(listener)
        }
        semaphore.release()
        val recalculatedLocation = pointr()?.positionManager?.currentCalculatedLocation
        locationIsGeoValid = if(recalculatedLocation != null && recalculatedLocation.isGeoValid && recalculatedLocation.level != null) {
            true
        } else {
            false
        }
        return locationIsGeoValid
    }

    /**
     * Call this when we should wait for the site data to be loaded
     */
    private fun loadSiteDataAndWait(site: Site) {
        val semaphore = Semaphore(1)
        val listener = PoiDataWaitListener(site, this, semaphore)
        semaphore.acquire()
        // The listener is registered before the readiness check. If content becomes ready between
        // the check and the registration, the release is not lost.
        pointr()?.dataManager?.addListener(listener)
        val isSiteContentReady = pointr()?.dataManager?.isSiteContentReady(site)
        if(isSiteContentReady != null && isSiteContentReady) {
            // Content is already ready, so the listener is dropped without waiting.
            pointr()?.dataManager?.removeListener(listener)
            return
        }
        // Loading is requested only after the listener is in place, so a fast completion still
        // reaches it.
        pointr()?.dataManager?.loadDataForSite(site)
        val userInterfaceConfiguration = pointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration
        // The default is 30 seconds when no UI configuration is present. On timeout this returns
        // silently, and callers go on to query whatever data has loaded.
        val waitTimeout = userInterfaceConfiguration?.mapWidgetPoiDataTimeoutInSeconds?.toLong() ?: 30L
        val hasPoiData = semaphore.tryAcquire(waitTimeout.toLong(), TimeUnit.SECONDS)
        if (!hasPoiData) {
            pointr()?.dataManager?.removeListener(listener)
        }

    }

    /**
     * Retrieves a Level in a site (defined using its [siteId]) with [levelIndex]
     *
     * @param siteId the id of the site in which the level is defined
     * @param levelIndex the floor level number corresponding to the level to retrieve
     * @param onComplete a callback for the fetched level, sends back an error and null level if there is an error
     */
    fun getLevelBySiteId(
            siteId: Int,
            levelIndex: Int,
            onComplete: CallbackTypes.SitePoiErrorAction) {
        // The level is resolved by the callback object once the site has been fetched.
        fetchSiteById(siteId, SiteIdLevelCallback(levelIndex, onComplete))
    }

    /**
     * Retrieves a Poi in a site (defined using its identifier [siteExternalIdentifier]) with [poiExternalIdentifier]
     *
     * @param siteExternalIdentifier the identifier of the site in which the Poi is defined
     * @param poiExternalIdentifier the identifier of the Poi to retrieve
     * @param onComplete a callback for the fetched Poi, sends back an error and null Poi if there is an error
     */
    fun getPoiBySiteIdentifier(
            siteExternalIdentifier: String,
            poiExternalIdentifier: String,
            onComplete: CallbackTypes.SitePoiErrorAction) {
        fetchSiteByExternalIdentifier(siteExternalIdentifier, SiteRequestCallback(this, poiExternalIdentifier, onComplete))
    }

    /**
     * Retrieves a Building in a site (defined using its [siteExternalIdentifier]) with [buildingExternalIdentifier]
     *
     * @param siteExternalIdentifier the identifier of the site in which the Building is defined
     * @param buildingExternalIdentifier the identifier of the Building to retrieve
     * @param onComplete a callback for the fetched Building, sends back an error and null Building if there is an error
     */
    fun getBuildingBySiteIdentifier(
            siteExternalIdentifier: String,
            buildingExternalIdentifier: String,
            onComplete: CallbackTypes.SitePoiErrorAction
    ) {
        fetchSiteByExternalIdentifier(siteExternalIdentifier, BuildingCallback(buildingExternalIdentifier, onComplete))
    }

    /**
     * Retrieves a Level in a Building, where the Site and the Building are defined using unique identifiers
     *
     * @param siteExternalIdentifier the identifier of the site in which the Level is defined
     * @param buildingExternalIdentifier the identifier of the building in which the Level is defined
     * @param levelIndex the floor level number corresponding to the level to retrieve
     * @param onComplete a callback for the fetched level, sends back an error and null level if there is an error
     */
    fun getLevelByBuildingIdentifier(
            siteExternalIdentifier: String,
            buildingExternalIdentifier: String,
            levelIndex: Int,
            onComplete: CallbackTypes.PathSessionAction
    ) {
        // Lookups are chained: the building is fetched first, then LevelIndexCallback resolves the
        // level within it.
        getBuildingBySiteIdentifier(siteExternalIdentifier, buildingExternalIdentifier,
                LevelIndexCallback(levelIndex, onComplete)
        )
    }

    /**
     * Retrieves a Level in a building of a site (defined using its [siteId]) with [levelIndex]
     *
     * @param siteId the id of the site in which the level is defined
     * @param buildingId the id of the building in which the level is defined
     * @param levelIndex the floor level number corresponding to the level to retrieve
     * @param onComplete a callback for the fetched level, sends back an error and null level if there is an error
     */
    fun getLevelWithIndex(
            siteId: Int,
            buildingId: Int,
            levelIndex: Int,
            onComplete: CallbackTypes.PathSessionAction) {
        fetchSiteById(siteId, LevelWithIndexCallback(buildingId, onComplete, levelIndex))
    }

    /**
     * Retrieves a Poi in a site (defined using its [siteId]) with [poiInternalIdentifier]
     *
     * @param siteId the id of the site in which the Poi is defined
     * @param poiInternalIdentifier the id of the Poi to retrieve
     * @param onComplete a callback for the fetched Poi, sends back an error and null Poi if there is an error
     */
    fun getPoiByInternalIdentifier(
            siteId: Int,
            poiInternalIdentifier: String,
            onComplete: CallbackTypes.SitePoiErrorAction) {
        fetchSiteById(siteId, SiteLocationCallback(this, poiInternalIdentifier, onComplete))
    }

    /**
     * Retrieves a Poi in a site (defined using its [siteId]) with [poiInternalIdentifier]
     *
     * @param siteId the id of the site in which the Poi is defined
     * @param poiInternalIdentifier the id of the Poi to retrieve
     * @param onComplete a callback for the fetched Poi, sends back an error and null Poi if there is an error
     */
    fun getPoiByIdentifierInSite(
            siteId: Int,
            poiInternalIdentifier: String,
            onComplete: CallbackTypes.PathSessionAction) {
        // The POI fetch result is handed to SitePoiCallback, which adapts it to the
        // PathSessionAction callback.
        getPoiByInternalIdentifier(siteId, poiInternalIdentifier, SitePoiCallback(this, onComplete))
    }

    /**
     * Retrieves a Poi in a site (defined using its [siteExternalIdentifier]) with [poiExternalIdentifier]
     *
     * @param siteExternalIdentifier the id of the site in which the Poi is defined
     * @param poiExternalIdentifier the id of the Poi to retrieve
     * @param onComplete a callback for the fetched Poi, sends back an error and null Poi if there is an error
     */
    fun getPoiBySiteAndExternalIdentifier(
            siteExternalIdentifier: String,
            poiExternalIdentifier: String,
            onComplete: CallbackTypes.PathSessionAction) {
        // The POI fetch result is handed to PoiPathRequest, which adapts it to the
        // PathSessionAction callback.
        getPoiBySiteIdentifier(siteExternalIdentifier, poiExternalIdentifier, PoiPathRequest(this, onComplete))
    }

    /**
     * Retrieves a PoiCategory using its title in a site (defined using its [siteExternalIdentifier]) with [poiCategoryString]
     *
     * @param siteExternalIdentifier the id of the site in which the category is defined
     * @param poiCategoryString the name of the category to retrieve
     * @param onComplete a callback for the fetched category, sends back an error and null category if there is an error
     */
    fun getPoiCategoryBySiteIdentifier(
            siteExternalIdentifier: String,
            poiCategoryString: String,
            onComplete: CallbackTypes.SitePoiErrorAction) {
        fetchSiteByExternalIdentifier(siteExternalIdentifier, PoiCategoryCallback(this, poiCategoryString, onComplete))
    }

    /**
     * Retrieves a PoiCategory using its title in a site (defined using its [siteId]) with [poiCategoryString]
     *
     * @param siteId the id of the site in which the category is defined
     * @param poiCategoryString the name of the category to retrieve
     * @param onComplete a callback for the fetched category, sends back an error and null category if there is an error
     */
    fun getPoiCategoryBySiteId(
            siteId: Int,
            poiCategoryString: String,
            onComplete: CallbackTypes.SitePoiErrorAction) {
        fetchSiteById(siteId, SiteIdCategoryCallback(this, poiCategoryString, onComplete))
    }

    /**
     * Retrieves the Site using its [siteId]
     *
     * @param siteId the id of the site to retrieve
     * @param onComplete a callback for the fetched site, sends back an error and null site if there is an error
     */
    fun fetchSiteById(siteId: Int, onComplete: Function2<Site?, PTRBaseError?, Unit>) {
        // An invalid id fails synchronously on the caller's thread, so onComplete may run on
        // either the caller's thread or the background thread.
        if (siteId == PositioningTypes.INVALID_INTEGER) {
            Plog.e(ErrorCategory.DataLoadingErrors, ErrorCause.InvalidSiteId, null, siteId)
            onComplete(null, PTRBaseError(ErrorCause.InvalidSiteId))
            return
        }

        executor.runOnBackground { findSiteById(siteId, onComplete) }
    }

    /**
     * Retrieves the Site that matches the given identifier
     *
     * @param siteId the id of the site to look for
     * @param onComplete a callback for the fetched site, sends back an error and null site if there is an error
     */
    private fun findSiteById(siteId: Int, onComplete: Function2<Site?, PTRBaseError?, Unit>) {
        // The site is looked up once before waiting, so a known site returns without blocking.
        var site = pointr()?.siteManager?.getSite(siteId)
        if (site == null) {
            val semaphore = Semaphore(1)
            semaphore.acquire()
            val listener = SiteWaitListener(this, semaphore)
            // The permit was already taken, so the wait below ends only when another holder
            // releases it or the timeout runs out.
            pointr()?.siteManager?.addListener(listener)
            val userInterfaceConfiguration = pointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration
            // The default is 60 seconds when no UI configuration is present.
            val waitTimeout = userInterfaceConfiguration?.mapWidgetSiteDataTimeoutInSeconds?.toLong() ?: 60L
            val hasSitesData = semaphore.tryAcquire(waitTimeout.toLong(), TimeUnit.SECONDS)
            if (!hasSitesData) {
                pointr()?.siteManager?.removeListener(listener)
            }
            semaphore.release()
            // The site is looked up again after the wait, whether or not the wait timed out.
            site = pointr()?.siteManager?.getSite(siteId)
        }
        if (site != null) {
            // Loading of site data is only requested here, not awaited. onComplete runs before the
            // data is guaranteed to be present.
            pointr()?.dataManager?.loadDataForSite(site)
            onComplete(site, null)
        } else {
            Plog.e(ErrorCategory.DataLoadingErrors, ErrorCause.CouldntFetchSite, null, siteId)
            onComplete(null, PTRBaseError(ErrorCause.CouldntFetchSite))
        }
    }

    /**
     * Retrieves the Site using its [siteExternalIdentifier]
     *
     * @param siteExternalIdentifier the identifier of the site to retrieve
     * @param onComplete a callback for the fetched site, sends back an error and null site if there is an error
     */
    fun fetchSiteByExternalIdentifier(siteExternalIdentifier: String, onComplete: Function2<Site?, PTRBaseError?, Unit>) {

        // No input is checked here, so even an empty identifier is handed to the background
        // lookup.
        executor.runOnBackground { findSiteByExternalIdentifier(siteExternalIdentifier, onComplete) }
    }

    /**
     * Retrieves the Site that matches the given identifier
     *
     * @param siteExternalIdentifier the identifier of the site to look for
     * @param onComplete a callback for the fetched site, sends back an error and null site if there is an error
     */
    private fun findSiteByExternalIdentifier(siteExternalIdentifier: String, onComplete: Function2<Site?, PTRBaseError?, Unit>) {
        // This is the same flow as findSiteById, keyed by the external identifier instead of the
        // numeric id.
        var site = pointr()?.siteManager?.getSite(siteExternalIdentifier)
        if (site == null) {
            val semaphore = Semaphore(1)
            semaphore.acquire()
            val listener = SiteWaitListener(this, semaphore)
            pointr()?.siteManager?.addListener(listener)
            val userInterfaceConfiguration = pointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration
            val waitTimeout = userInterfaceConfiguration?.mapWidgetSiteDataTimeoutInSeconds?.toLong() ?: 60L
            val hasSitesData = semaphore.tryAcquire(waitTimeout.toLong(), TimeUnit.SECONDS)
            if (!hasSitesData) {
                pointr()?.siteManager?.removeListener(listener)
            }
            semaphore.release()
            site = pointr()?.siteManager?.getSite(siteExternalIdentifier)
        }
        if (site != null) {
            // As with findSiteById, data loading starts here but is not awaited before the
            // callback.
            pointr()?.dataManager?.loadDataForSite(site)
            onComplete(site, null)
        } else {
            Plog.e(ErrorCategory.DataLoadingErrors, ErrorCause.CouldntFetchSite, null, siteExternalIdentifier)
            onComplete(null, PTRBaseError(ErrorCause.CouldntFetchSite))
        }
    }

    /**
     * Retrieves the Poi that matches the given identifier
     *
     * @param site the site in which we are looking for the Poi
     * @param poiInternalIdentifier the identifier of the poi to look for
     * @param onComplete a callback for the fetched Poi, sends back an error and a null Poi if there is an error
     */
    internal fun fetchPoiByInternalIdentifier(site: Site?, poiInternalIdentifier: String, onComplete: CallbackTypes.SitePoiErrorAction) {
        // A null site is reported with a null site in the callback, while an empty identifier
        // still passes the site back.
        if (site == null) {
            Plog.e(ErrorCategory.InternalError, ErrorCause.GivenSiteNull)
            onComplete.invoke(null, null, PTRBaseError(ErrorCause.GivenSiteNull))
            return
        }

        // An empty identifier fails synchronously on the caller's thread. Only the lookup itself
        // runs in the background.
        if (poiInternalIdentifier.isEmpty()) {
            Plog.e(ErrorCategory.InternalError, ErrorCause.CouldntFetchPoi, null, poiInternalIdentifier)
            onComplete.invoke(site, null, PTRBaseError(ErrorCause.CouldntFetchPoi))
            return
        }

        executor.runOnBackground { findPoiByInternalIdentifier(site, poiInternalIdentifier, onComplete) }
    }

    /**
     * Loads the site data, waits for it and looks up the Poi with the given identifier in the given site
     *
     * @param site the site in which we are looking for the Poi
     * @param poiInternalIdentifier the identifier of the poi to look for
     * @param onComplete a callback for the fetched Poi, sends back an error and a null Poi if there is an error
     */
    private fun findPoiByInternalIdentifier(site: Site, poiInternalIdentifier: String, onComplete: CallbackTypes.SitePoiErrorAction) {
        // The data must be loaded before getPoiByIdentifier, since the POI lookup reads from
        // poiManager.
        loadSiteDataAndWait(site)
        val poi = pointr()?.poiManager?.getPoiByIdentifier(site, poiInternalIdentifier)
        if (poi != null) {
            onComplete.invoke(site, poi, null)
        } else {
            Plog.e(ErrorCategory.InternalError, ErrorCause.CouldntFetchPoi, null, poiInternalIdentifier)
            onComplete.invoke(site, null, PTRBaseError(ErrorCause.CouldntFetchPoi))
        }
    }

    /**
     * Retrieves the Poi with the given [poiExternalIdentifier]
     *
     * @param site the site in which the Poi is defined
     * @param poiExternalIdentifier the identifier of the Poi to look for
     * @param onComplete a callback for the fetched Poi, sends back an error and null Poi if there is an error
     */
    internal fun fetchPoiByExternalIdentifier(site: Site?, poiExternalIdentifier: String, onComplete: CallbackTypes.SitePoiErrorAction) {
        if (site == null) {
            Plog.e(ErrorCategory.InternalError, ErrorCause.GivenSiteNull)
            onComplete.invoke(null, null, PTRBaseError(ErrorCause.GivenSiteNull))
            return
        }

        if (poiExternalIdentifier.isEmpty()) {
            Plog.e(ErrorCategory.InternalError, ErrorCause.CouldntFetchPoi)
            onComplete.invoke(site, null, PTRBaseError(ErrorCause.CouldntFetchPoi))
            return
        }

        // The same site is passed as both the site to load and the site to search.
        executor.runOnBackground { findPoiByExternalIdentifier(site, site, poiExternalIdentifier, onComplete) }
    }

    /**
     * Loads the site data, waits for it and looks up the Poi with the given identifier in the given site
     *
     * @param siteToLoad the site whose data is loaded
     * @param site the site in which we are looking for the Poi
     * @param poiExternalIdentifier the identifier of the Poi to look for
     * @param onComplete a callback for the fetched Poi, sends back an error and a null Poi if there is an error
     */
    private fun findPoiByExternalIdentifier(siteToLoad: Site, site: Site, poiExternalIdentifier: String, onComplete: CallbackTypes.SitePoiErrorAction) {
        // Loading uses siteToLoad, but the lookup and the callback use site.
        loadSiteDataAndWait(siteToLoad)
        val poi = pointr()?.poiManager?.getPoiByExternalIdentifier(site, poiExternalIdentifier)
        if (poi != null) {
            onComplete.invoke(site, poi, null)
        } else {
            Plog.e(ErrorCategory.InternalError, ErrorCause.CouldntFetchPoi)
            onComplete.invoke(site, null, PTRBaseError(ErrorCause.CouldntFetchPoi))
        }
    }

    /**
     * Starts a PathSession from current location to a destination location and returns the session if successful
     *
     * @param destLocation the destination of the pathSession
     * @param onComplete a callback for the fetched session, sends back an error and a null session if there is an error
     */
    fun startPathSession(
            destLocation: LocationAware,
            onComplete: Function2<Any?, PTRBaseError?, Unit>) {
        val site = destLocation.location.site
        // A destination without a site is rejected synchronously, before any background work.
        if (site == null) {
            Plog.e(ErrorCategory.ConfigurationErrors, ErrorCause.NoSiteForDestinationLocation)
            onComplete(null, PTRBaseError(ErrorCause.NoSiteForDestinationLocation))
            return
        }
        executor.runOnBackground { findPathToLocation(site, onComplete, destLocation) }
    }

    /**
     * Retrieves the path to the destination location
     *
     * @param site the site in which we are looking for the path
     * @param onComplete a callback for the successful pathSession creation,
     * sends back an error and a null session if there is an error
     * @param destLocation the destination of the pathSession
     */
    private fun findPathToLocation(site: Site, onComplete: Function2<Any?, PTRBaseError?, Unit>, destLocation: LocationAware) {
        val userInterfaceConfiguration = pointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration
        val waitTimeout = userInterfaceConfiguration?.mapWidgetLocationDataTimeoutInSeconds?.toLong() ?: 20L
        // The wait for a location happens before any path is requested.
        val isLocationValid = waitForGeoValidLocation(waitTimeout)
        // A missing position is only logged. The path session is still attempted.
        if(!isLocationValid) {
            Plog.e(ErrorCategory.BlueDotFailure, ErrorCause.NoPosition)
        }

        val pathManagerReady = isPathManagerReady(site)

        // If the path manager never becomes ready within the timeout, the request fails without
        // trying to start a session.
        if(!pathManagerReady) {
            Plog.e(ErrorCategory.DataLoadingErrors, ErrorCause.PathManagerNotReady)
            onComplete(null, PTRBaseError(ErrorCause.PathManagerNotReady))
            return
        }
        // The session is always started with the destination as its only target.
        val pathSession = pointr()?.pathManager?.startPathSession(listOf(destLocation))

        /**
         * Sends the created path session to the onComplete callback
         */
        if (pathSession != null) {
            onComplete(pathSession, null)
        } else {
            // The generic PathSessionFailed cause is replaced with CouldntCalculatePath. Any more
            // specific cause from getPathFailureReason is passed through unchanged.
            var pathFailureReason = PTRBaseError.getPathFailureReason(site)
            if(pathFailureReason.cause == ErrorCause.PathSessionFailed) {
                pathFailureReason = PTRBaseError(ErrorCause.CouldntCalculatePath)
            }
            Plog.e(pathFailureReason.message)
            onComplete(null, pathFailureReason)
        }
    }

    /**
     * Returns if the path manager is ready, waiting for it to be ready if it is not immediately
     *
     * @param site the site to check for readiness
     */
    internal fun isPathManagerReady(site: Site): Boolean {
        val userInterfaceConfiguration = pointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration
        // The default is 30 seconds when no UI configuration is present. An already-ready path
        // manager returns immediately without waiting.
        val waitTimeout = userInterfaceConfiguration?.mapWidgetPathDataTimeoutInSeconds?.toLong() ?: 30L
        return waitForPathManagerReady(site, waitTimeout)
    }

}
