/*
 * Builds the Your Sites list by merging repository site summaries with recently visited sites into
 * SiteItems, dropping duplicate ids, and exposes the result as a diffed data stream.
 */
package co.qualerex.profile

import android.app.Application
import co.qualerex.BaseViewModel
import co.qualerex.domain.SiteRepository
import co.qualerex.domain.SiteSummary
import co.qualerex.site.SiteStatus
import co.qualerex.site.VisitedSites
import database.RecentSite
import images.toUrlString
import kotlinx.coroutines.flow.combine
import rx.toFlow
import rx.toObservable
import rxdata.DiffStrategy
import rxdata.toData

class YourSitesViewModel(
	private val context: Application,
	siteRepo: SiteRepository,
	visitedSites: VisitedSites
) : BaseViewModel() {

	init {
		// Runs once per view model instance, on construction.
		visitedSites.refresh()
	}

	private fun SiteSummary.toVisitedItem() = SiteItem(
		id = id,
		name = name,
		address = address,
		imageUrl = imageUrl?.toUrlString(),
		label = SiteStatus.label(context, id),
		recent = true
	)

	private fun RecentSite.toRecentItem() = SiteItem(
		id = id,
		name = name,
		address = address,
		imageUrl = imageUrl,
		label = SiteStatus.label(context, id),
		recent = false
	)

	private val combinedSites =
		combine(
			siteRepo.observeSites(Int.MAX_VALUE),
			visitedSites.observeRecent().toFlow()
		) { sites, recentlyVisitedSites ->
			val combined = mutableListOf<SiteItem>()
			combined.addAll(sites.map { it.toVisitedItem() })
			combined.addAll(recentlyVisitedSites.map { it.toRecentItem() })
			// distinctBy keeps the first item per id, so a site in both sources keeps its
			// repository entry, with recent = true.
			combined.distinctBy { it.id }
		}

	val yourSites =
		combinedSites.toObservable().toData(
			DiffStrategy.Callbacks<SiteItem>(
				{ a, b -> a.id == b.id },
				{ a, b -> a == b },
				detectMoves = true
			)
		)
}
