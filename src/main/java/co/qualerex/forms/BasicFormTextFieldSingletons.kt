/*
 * Exposes the divider decoration that BasicFormTextField reads on each composition, taken from
 * BasicFormTextFieldLambda when this object initializes.
 */
package co.qualerex.forms

import androidx.compose.runtime.Composable
import kotlin.Unit

public object BasicFormTextFieldSingletons {
    @JvmField
    public var lambda1: @Composable (@Composable () -> Unit) -> Unit =
        BasicFormTextFieldLambda.lambda1
}
