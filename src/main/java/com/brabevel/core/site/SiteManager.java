/*
 * Declares lookups into the loaded site content. Through Advertiser, it also covers the
 * registration of listeners that are told when that content changes. Sites and buildings can each
 * be looked up by internal integer id or by external string id.
 */
package com.brabevel.core.site;

import com.brabevel.core.management.PTRListener;
import com.brabevel.core.management.interfaces.Advertiser;
import com.brabevel.core.management.models.Building;
import com.brabevel.core.management.models.MappedBeacon;
import com.brabevel.core.management.models.Site;
import com.brabevel.core.util.JniAccess;

import java.util.Set;

/**
 * The sites, buildings and beacons of the content the SDK has loaded.
 */
public interface SiteManager extends Advertiser<SiteManager.Listener> {

    /**
     * The annotation names the native wrapper header that belongs to this listener.
     */
    @JniAccess(source = "SiteManagerListenerWrapper.h")
    interface Listener extends PTRListener {
        void onSiteManagerDataChanged();
    }

    Set<Site> getSites();

    Site getSite(int internalIdentifier);

    Site getSite(String siteExternalIdentifier);

    Building getBuilding(int internalIdentifier);

    Building getBuilding(String buildingExternalIdentifier);

    /**
     * Beacons are selected by building, floor and site ids together.
     */
    Set<MappedBeacon> getMappedBeacons(int buildingId, int floorId, int siteId);

    Building getOutdoorBuilding();
}
