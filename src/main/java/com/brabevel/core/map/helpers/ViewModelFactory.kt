/*
 * Supplies ViewModels to a ViewModelProvider. SearchViewModel is the only class it knows, and any
 * other class throws IllegalArgumentException.
 */
package com.brabevel.core.map.helpers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.brabevel.core.map.viewmodels.search.SearchViewModel

class ViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = with(modelClass) {
        when {
            // The unchecked cast to T holds because the only branch that returns a value matches
            // modelClass exactly.
            this == SearchViewModel::class.java -> SearchViewModel()
            else -> throw IllegalArgumentException("${modelClass.name} -> Unknown ViewModel class")
        } as T
    }
}
