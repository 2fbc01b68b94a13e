/*
 * Shows a navigation header and footer inflated into one CoordinatorLayout and forwards the
 * footer's close and shown events to listeners reached through a weakly held advertiser. Callers
 * control visibility with show, hide and dismissInstant, and supply content with setHeaderModel
 * and setFooterModel. The isDestinationReached flag is cleared by show and set by
 * onDestinationReached, which passes the live direction to the header and only notifies the
 * footer.
 */
package com.brabevel.core.map.views.pathfinding

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.brabevel.PathFindingBinding
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.PathFindingEventsListener
import com.brabevel.core.pathfinding.model.LiveDirection
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.internal.advertise
import java.lang.ref.WeakReference

class PathFindingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr) {

    /**
     * Held weakly so this view does not keep the advertiser alive; if it is unset or collected,
     * footer events are silently dropped.
     */
    internal var advertiser: WeakReference<PTRAdvertiserImpl<PTRListener>>? = null
    internal var isDestinationReached: Boolean = false

    /**
     * Inflated with this as parent during construction, so the layout is attached before the init
     * block registers the footer listener.
     */
    private var _binding: PathFindingBinding? = PathFindingBinding.inflate(LayoutInflater.from(context), this)
    internal val binding: PathFindingBinding
        get() = _binding!!

    init {
        // Each event goes only to listeners that implement PathFindingEventsListener; other
        // listeners are skipped.
        binding.navigationFooter.setNavigationFooterListener(object : NavigationFooterView.NavigationFooterListener {
            override fun onNavigationCanceledClicked() {
                advertiser?.get()?.advertise { listener ->
                    if(listener is PathFindingEventsListener)
                        listener.pathFindingDidTapClose()
                }
            }

            // The index argument is not used; every call produces the same pathFindingDidShown
            // notification.
            override fun onNavigationShown(i: Int) {
                advertiser?.get()?.advertise { listener ->
                    if(listener is PathFindingEventsListener)
                        listener.pathFindingDidShown()
                }
            }

        })
    }

    fun dismissInstant() {
        binding.navigationHeader.dismissInstant()
    }

    fun hide() {
        binding.apply {
            navigationFooter.collapse()
            navigationHeader.dismiss()
        }
    }

    fun onDestinationReached(liveDirection: LiveDirection) {
        binding.apply {
            isDestinationReached = true
            navigationHeader.onDestinationReached(liveDirection)
            navigationFooter.onDestinationReached()
        }
    }

    fun setFooterModel(navigationFooterModel: NavigationFooterView.NavigationFooterModel) {
        binding.navigationFooter.setModel(navigationFooterModel)
    }

    fun setHeaderModel(liveDirection: LiveDirection, minPerKm: Double) {
        // Converts minutes per km to seconds per km, e.g. 12.5 × 60 gives 750f.
        binding.navigationHeader.setNavigationMainModel(false, liveDirection, (minPerKm * 60).toFloat())
    }

    /**
     * The flag is reset before anything appears so a new session starts as not reached; a false
     * argument leaves that part as it was rather than hiding it.
     */
    fun show(headerShouldAppear: Boolean, footerShouldAppear: Boolean) {
        binding.apply {
            isDestinationReached = false
            if (footerShouldAppear)
                navigationFooter.expand()
            if (headerShouldAppear)
                navigationHeader.show()
        }
    }
}
