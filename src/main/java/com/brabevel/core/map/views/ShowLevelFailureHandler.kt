package com.brabevel.core.map.views

import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent

/**
 * Callback run once the level and site lookups finish. It either shows the level or reports
 * NoLevel through the fragment.
 */
internal class ShowLevelFailureHandler (
    private val error: PTRBaseError?,
    private val level: Level?,
    private val site: Site?,
    private val fragment: PTRMapWidgetFragment,
    private val callback: (String?) -> Unit,
    private val animationType: PTRMapAnimationType,
    private val animate:Boolean,
    private val retryAction: () -> Unit)
    : () -> Unit {

    override fun invoke()
    {
        // The level is shown only when there is no error and both level and site are present.
        if (error == null && level != null && site != null) {
            fragment.handleLevelShow(level, animationType, animate, retryAction, callback)
        } else {
            // With a known site the retry action runs before the failure is reported
            site?.let {
                retryAction()
            }
            (
                error?.cause ?: ErrorCause.CouldntFetchLevel
            ).let {
                // With no error, or an error without a cause, the cause falls back to
                // CouldntFetchLevel.
                PTRUIError(it).also {
                    it.errorIntent = ErrorIntent.SHOW_LEVEL
                    // The stage is Site only when site is null. Only then is retryAction
                    // attached, as the error's try-again button: the Level stage would run it a
                    // second time.
                    it.setAsShowApiError(
                        stage = if (site == null) SHOW_API_STAGES.Site else SHOW_API_STAGES.Level,
                        function = if (site == null) retryAction else null
                    )
                }
            }.let { uiError ->
                PTRError.NoLevel
                    .also { it.ptrUIError = uiError }
            }.let {
                fragment.handleFailure(it, callback)
            }
        }
    }
}
