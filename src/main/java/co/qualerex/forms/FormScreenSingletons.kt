/*
 * Publicly exposes the title composable, taken from FormScreenLambda when this object initializes.
 */
package co.qualerex.forms

import androidx.compose.runtime.Composable
import kotlin.Unit

public object FormScreenSingletons {
    @JvmField
    public var lambda1: @Composable () -> Unit = FormScreenLambda.lambda1
}
