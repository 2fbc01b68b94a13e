/*
 * Base view model that gives each subclass a PointrExecutor named after its runtime class, plus a
 * loading flag exposed as LiveData and changed through setLoading.
 */
package com.brabevel.core.map.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brabevel.core.util.PointrExecutor

open class BaseViewModel: ViewModel() {

    internal val executor: PointrExecutor = PointrExecutor(this::class.java.toString())
    val isLoading: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * The write goes through the executor's UI-thread runner, because LiveData.value may only be
     * set on the main thread.
     */
    open fun setLoading(loading: Boolean){
        executor.runOnUiThread { updateLoading(this,loading) }
    }

    companion object {
        // Only posts a value when the loading state actually changes
        private fun updateLoading(model: BaseViewModel, loading: Boolean){
            if (model.isLoading.value != loading){
                    model.isLoading.value = loading
            }
        }
    }
}
