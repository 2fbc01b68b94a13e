/*
 * Declares the contract for querying recorded interactions by time range, by day, or by a number
 * of days back. It also exposes online state, the devices currently interacting and a settable
 * mode. Listeners registered through Advertiser are told about mode changes, updates to ongoing
 * and completed interactions, and pauses and resumes.
 */
package com.brabevel.core.interaction

import com.brabevel.core.interaction.model.Interaction
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.util.JniAccess

interface InteractionManager : Advertiser<InteractionManager.Listener> {

    var mode: Int

    fun getInteractions(timestampStart: Long, timestampEnd: Long): List<Interaction>

    fun getInteractionsGroupedByDay(timestampStart: Long, timestampEnd: Long): Map<Int, List<Interaction>>

    fun getInteractionsNthDayBefore(daysBefore: Int): List<Interaction>

    fun isOnline(): Boolean

    fun getInteractingDevices(): List<String>

    @JniAccess
    interface Listener : PTRListener {

        fun onInteractionManagerModeChanged(mode: Int)

        // Carries the current list of ongoing interaction addresses, not only the ones that
        // changed.
        fun onInteractionManagerUpdatedOngoingInteractions(macList: List<String>)

        fun onInteractionManagerUpdatedCompletedInteractions()

        fun onInteractionManagerInteractionsPaused()

        fun onInteractionManagerInteractionsResumed()

    }
}
