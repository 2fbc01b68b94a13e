package co.qualerex.accesscontrol

import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

// Semantics property carrying the credential status shown by the icon.
private val statusKey = SemanticsPropertyKey<StatusBadgeStatus>("Status")

/**
 * Puts the status in the semantics tree, where it can be read even though the icon has no
 * contentDescription.
 */
internal var SemanticsPropertyReceiver.status by statusKey
