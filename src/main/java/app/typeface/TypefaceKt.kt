/*
 * Builds a normal-style Typeface whose family name is read from a string resource.
 */
package app.typeface

import android.content.Context
import android.graphics.Typeface

fun Context.createTypeface(
  resId: Int
): Typeface = Typeface.create(getString(resId), Typeface.NORMAL)
