package com.netflix.mediaclient.ui

import androidx.lifecycle.ViewModel

// Scope of a screen's background work; it lives as long as the screen, across configuration changes.
class VisibilityCounterViewModel : ViewModel()
