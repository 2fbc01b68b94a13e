/*
 * List item holding a credential's provider, status and setup-panel visibility.
 */
package credential

import widget.Item

data class CredentialItem(
    override val id: String,
    val providerId: String,
    val status: CredentialRecord.Status,
    val isSetupPanelVisible: Boolean,
) : Item
