/*
 * Supplies the achievements view model: whatever class is requested, it builds an
 * AchievementsViewModel from the shared dependencies and casts it unchecked.
 */
package com.netflix.mediaclient.ui.achievements

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.flow.Dependencies

class AchievementsViewModelFactory(private val dependencies: Dependencies) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = AchievementsViewModel(dependencies) as T
}
