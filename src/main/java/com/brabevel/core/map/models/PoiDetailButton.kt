package com.brabevel.core.map.models

import com.brabevel.core.util.JniAccess

/**
 * Button of a Poi's details.
 *
 * @property name Name of the button.
 * @property action Button's action type.
 * @property intentInformation Data for the "action", such as a phone number,
 * e-mail address or link.
 * @property iconUrl Url of the button's icon.
 */
@JniAccess(source = ["Poi.cpp"], method = ["getButtons"])
data class PoiDetailButton(
    val name: String,
    val action: PoiDetailButtonAction,
    val intentInformation: String,
    val iconUrl: String
)
