/*
 * Defines how an error dialog lays out its body: a plain classic layout, or numbered steps drawn
 * from string resource IDs.
 */
package com.brabevel.core.map.models

sealed class PTRUIDialogType {

    object Classic : PTRUIDialogType()

    class Step(val steps: List<Int>) : PTRUIDialogType()

}
