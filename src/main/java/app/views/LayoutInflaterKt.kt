/*
 * Shorthand properties that obtain a LayoutInflater from a Context, or from a View through its
 * context, calling LayoutInflater.from on each access.
 */
package app.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View

val Context.layoutInflaterOf: LayoutInflater
    get() = LayoutInflater.from( this )

val View.layoutInflaterOf: LayoutInflater
    get() = LayoutInflater.from( context )
