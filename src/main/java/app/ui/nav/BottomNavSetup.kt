/*
 * Connects a bottom navigation bar to a NavController and to a flow of GeoPointLoader states. When
 * an item is tapped, its menu id is mapped to a graph id, and the app navigates there with
 * single-top, animated options that pop back to the start destination of the graph. A destination
 * listener checks the item whose graph contains the current destination. Four boolean projections
 * of each state show or hide the feed and search items and the search and alerts badges. Each
 * projection is collected in the receiving scope, so it stops when that scope is cancelled.
 */
package app.ui.nav

import android.os.Bundle
import android.view.MenuItem
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import com.google.android.material.bottomnavigation.BottomNavigationView
import core.ContextHolder
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import main.CalculatedLocationCreator
import main.R

/**
 * Keys are menu item ids and values are the graph ids they lead to. Every item in the inflated
 * menu needs an entry, or getValue throws NoSuchElementException in both listeners.
 */
private val menuIdByDestination: Map<Int, Int> = mapOf(
    R.id.nav_home to R.id.home_graph,
    R.id.nav_feed to feed.R.id.feed_graph,
    R.id.nav_places to places.R.id.places_graph,
    R.id.nav_search to search.R.id.search_graph,
    R.id.nav_alerts to alerts.R.id.alerts_graph
)

fun CoroutineScope.bind(
    state: Flow<GeoPointLoader>,
    navController: NavController,
    bottomNavigationView: BottomNavigationView
) {
    bottomNavigationView.inflateMenu(CalculatedLocationCreator.bottomNavMenu)
    // Returning true makes the bar show the tapped item as selected.
    bottomNavigationView.setOnItemSelectedListener { item ->
        navController.navigate(mapMenuItemId(item), null, navOptions(navController))
        true
    }
    // This no-op reselect listener stops a tap on the current item from running the navigation in
    // the select listener again.
    bottomNavigationView.setOnItemReselectedListener { Unit }
    syncSelectedItem(bottomNavigationView, navController)

    val feedItem = bottomNavigationView.menu.findItem(R.id.nav_feed)
    // distinctUntilChanged skips repeated values, so the item is updated only when the flag flips.
    state
        .map { it.selected() }
        .distinctUntilChanged()
        .onEach {
            feedItem.isVisible = it
            feedItem.isEnabled = it
        }
        .launchIn(this)

    val searchItem = bottomNavigationView.menu.findItem(R.id.nav_search)
    state
        .map { it.item() }
        .distinctUntilChanged()
        .onEach {
            searchItem.isVisible = it
            searchItem.isEnabled = it
        }
        .launchIn(this)

    // Read once here, then reused as the vertical offset of both badges.
    val navItemSize = bottomNavigationView.resources.getDimensionPixelSize(ContextHolder.badgeOffset)

    state
        .map { it.theme() }
        .distinctUntilChanged()
        .onEach {
            // The badge is created on the first emission, even if that value is false, and after
            // that it is only shown or hidden.
            val badgeDrawable = bottomNavigationView.getOrCreateBadge(R.id.nav_search)
            val size = navItemSize
            badgeDrawable.isVisible = it
            badgeDrawable.verticalOffset = size
        }
        .launchIn(this)

    state
        .map { it.other() }
        .distinctUntilChanged()
        .onEach {
            val badgeDrawable = bottomNavigationView.getOrCreateBadge(R.id.nav_alerts)
            val size = navItemSize
            badgeDrawable.isVisible = it
            badgeDrawable.verticalOffset = size
        }
        .launchIn(this)
}

private fun mapMenuItemId(item: MenuItem): Int {
    return menuIdByDestination.getValue(item.itemId)
}

/**
 * Walks up through the parent graphs. For a screen nested in feed_graph, the loop stops at
 * feed_graph and returns true. It returns false once it passes the root.
 */
private fun NavDestination.hasDestinationInHierarchy(destinationIds: Set<Int>): Boolean {
    var destination: NavDestination? = this
    while (destination != null && destination.id !in destinationIds) {
        destination = destination.parent
    }
    return destination != null
}

/**
 * Popping up to the start destination, without removing it, clears the screens above it on each
 * tab switch. launchSingleTop stops a second copy of the target from stacking on top of itself.
 */
private fun navOptions(navController: NavController): NavOptions = androidx.navigation.navOptions {
    launchSingleTop = true
    anim(AnimConfigurer)
    popUpTo(navController.graph.startDestinationId, PopUpToConfigurer)
}

private fun syncSelectedItem(view: BottomNavigationView, navController: NavController) {
    // The weak reference keeps the listener from holding the view alive after its screen is gone.
    val viewRef = WeakReference(view)
    val listener = object : NavController.OnDestinationChangedListener {
        override fun onDestinationChanged(
            controller: NavController,
            destination: NavDestination,
            arg: Bundle?
        ) {
            val bottomNavigationView = viewRef.get()
            // The view is gone, so the listener detaches itself
            if (bottomNavigationView == null) {
                navController.removeOnDestinationChangedListener(this)
                return
            }

            val menu = bottomNavigationView.menu
            // Each item whose graph contains the destination is checked, and items that don't
            // match are left unchanged.
            for (position in 0 until menu.size()) {
                val item = menu.getItem(position)
                if (destination.hasDestinationInHierarchy(setOf(mapMenuItemId(item)))) {
                    item.isChecked = true
                }
            }
        }
    }
    navController.addOnDestinationChangedListener(listener)
}
