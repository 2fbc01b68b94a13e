/*
 * Several names for one operation. Each function turns a no-argument constructor lambda into a
 * ViewModelProvider.Factory through the imported lambdaFactory extension, so every form behaves
 * the same.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.mvi.viewModelFactory as lambdaFactory

/** A factory that makes the screen's view model with [create]; the forms the screens call. */
fun <V : ViewModel> viewModelFactory(create: () -> V): ViewModelProvider.Factory = create.lambdaFactory()

/**
 * Same as viewModelFactory, and the names below differ from it in name alone.
 */
fun <V : ViewModel> viewModelFactoryOf(create: () -> V): ViewModelProvider.Factory = create.lambdaFactory()

fun <V : ViewModel> viewModelFactoryT(create: () -> V): ViewModelProvider.Factory = create.lambdaFactory()

fun <V : ViewModel> factoryOf(create: () -> V): ViewModelProvider.Factory = create.lambdaFactory()

fun <V : ViewModel> createFactory(create: () -> V): ViewModelProvider.Factory = create.lambdaFactory()

object ViewModelFactories {
    fun <V : ViewModel> of(create: () -> V): ViewModelProvider.Factory = create.lambdaFactory()
}
