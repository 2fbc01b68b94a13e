/*
 * Draws one document card: a header row with the type icon, the title, an optional subtype and an
 * overflow menu, then a second row with an optional warning icon and the expiry text. Tapping the
 * card reports onClick. The open/closed state of the menu lives in a single remembered boolean
 * inside renderItem, and only the small helpers below read or write it. renderMenuContent holds no
 * state of its own: the card passes it the expanded flag and callbacks that close the menu before
 * they forward the tap.
 */
package ui.document

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import compose.menu.MenuItem
import icons.R as IconsR
import resources.R
import theme.AppShapes
import theme.AppTypography
import theme.CardBackground
import theme.MenuItemColor

/**
 * Affiche l'élément de document.
 * @param type Nom du type de document (ex: Passeport)
 * @param iconRes Ressource d'icône du type de document
 * @param expiryInfo Texte d'expiration
 * @param showWarning Indique si le warning icon doit être affiché
 * @param modifier Modifieur optionnel
 * @param subtype Sous-type éventuel du document (affiché à droite du titre)
 * @param onRenewClick Action lors du clic sur "Renew"
 * @param onDeleteClick Action lors du clic sur "Delete"
 * @param onClick Action lors du clic sur l'élément
 */
@Composable
fun renderItem(type: String, iconRes: Int, expiryInfo: String, showWarning: Boolean, modifier: Modifier = Modifier, subtype: String? = null, onRenewClick: () -> Unit, onDeleteClick: () -> Unit, onClick: () -> Unit) {
    // The menu starts closed. The flag is kept across recompositions of this card, but remember
    // does not save it, so it is lost when the card leaves the composition.
    val menuOpen = remember { mutableStateOf(false) }
    // clip comes before background and clickable, so the fill and the ripple both follow the card
    // shape. clickable comes before padding, so the padded area also responds to taps.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(AppShapes.card)
            .background(CardBackground)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Ligne 1 : icône + titre + sous-titre (subtype) + menu
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Icône du type de document
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = null,
                modifier = Modifier.size(24.dp)
            )
            // When a subtype is present, it also has weight 1f, so the title and the subtype split
            // the leftover width equally. For example, 200dp left after the icon, menu and spacing
            // gives each about 100dp. Without a subtype, the title takes all of it.
            Text(
                text = type,
                modifier = Modifier.weight(1f, fill = true),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTypography.title
            )
            // Sous-titre (subtype) éventuel, à droite du titre
            if (subtype != null) {
                // The subtype is right-aligned within its half of the row, and its end padding
                // adds 4dp on top of the 8dp row spacing before the menu icon.
                Text(
                    text = subtype,
                    modifier = Modifier
                        .weight(1f, fill = true)
                        .padding(end = 4.dp)
                        .testTag("subtype"),
                    textAlign = TextAlign.End,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTypography.caption
                )
            }

            // Menu à droite, ouvre le menu
            Box {
                // The ripple is unbounded with a 20dp radius, so it spreads past the 18dp icon
                // instead of being clipped to it.
                Image(
                    painter = painterResource(id = IconsR.drawable.ic_more),
                    contentDescription = null,
                    modifier = Modifier
                        .size(18.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(bounded = false, radius = 20.dp)
                        ) {
                            // Writing true causes recomposition, and on that pass
                            // renderMenuContent receives expanded = true.
                            setMenuOpen(menuOpen, true)
                        }
                        .testTag("menuIcon")
                )
                // Placing this in the same Box as the icon anchors the dropdown to the icon. Renew
                // and Delete close the menu before calling the caller's callback, while a dismiss
                // only closes it.
                renderMenuContent(
                    expanded = isMenuOpen(menuOpen),
                    onRenewClick = { setMenuOpen(menuOpen, false); onRenewClick() },
                    onDeleteClick = { setMenuOpen(menuOpen, false); onDeleteClick() },
                    onDismiss = { setMenuOpen(menuOpen, false) },
                    modifier = Modifier.testTag("menu")
                )
            }
        }
        // Ligne 2 : warning icon si besoin + expiryInfo
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 4dp spacing applies only between children, so without the warning the expiry
            // text starts flush at the row's start.
            if (showWarning) {
                Image(
                    painter = painterResource(id = IconsR.drawable.ic_warning),
                    contentDescription = null,
                    modifier = Modifier
                        .size(18.dp)
                        .testTag("warningIcon")
                )
            }
            // The expiry text stays on one line and is cut with an ellipsis when it is too long.
            Text(
                text = expiryInfo,
                modifier = Modifier.fillMaxWidth(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTypography.caption
            )
        }
    }
}

/**
 * This read happens during composition, so Compose tracks it and recomposes the card when
 * setMenuOpen changes the value.
 */
private fun isMenuOpen(menuOpen: MutableState<Boolean>): Boolean = menuOpen.value

private fun setMenuOpen(menuOpen: MutableState<Boolean>, value: Boolean) { menuOpen.value = value }

/**
 * Whether the menu shows is decided only by expanded. Closing it is left to the callbacks the
 * caller passes in.
 */
@Composable
private fun renderMenuContent(expanded: Boolean, onRenewClick: () -> Unit, onDeleteClick: () -> Unit, onDismiss: () -> Unit, modifier: Modifier = Modifier) {
    // defaultMinSize is chained onto the caller's modifier, so the menu is at least 150dp wide
    // unless that modifier already constrains it.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismiss,
        modifier = modifier.defaultMinSize(minWidth = 150.dp)
    ) {
        // Merging descendants puts the "renew" tag on the single merged node for the whole item,
        // so tests can find and click it as one element.
        MenuItem(
            icon = IconsR.drawable.ic_renew,
            modifier = Modifier.semantics(mergeDescendants = true) { testTag = "renew" },
            tint = MenuItemColor,
            title = stringResource(R.string.document_list_menu_renew),
            onClick = onRenewClick
        )
        // Built the same way as Renew, with its own icon, string resource and "delete" tag.
        MenuItem(
            icon = IconsR.drawable.ic_delete,
            modifier = Modifier.semantics(mergeDescendants = true) { testTag = "delete" },
            tint = MenuItemColor,
            title = stringResource(R.string.delete_document),
            onClick = onDeleteClick
        )
    }
}
