package com.netflix.mediaclient.ui.gdp.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netflix.mediaclient.Log
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import com.netflix.mediaclient.ui.gdp.GdpActivity
import unnamed.GameRepository

/** The detail page of one game, fetched from the server. */
class GdpViewModel(
    private val repository: GameRepository,
    private val gameId: Int,
    private val sharedMetadataUUID: String?,
) : ViewModel() {
    private val pageState = MutableStateFlow<Async<GameDetailPageData>>(Async.Uninitialized)
    val state: StateFlow<Async<GameDetailPageData>> = pageState

    fun fetchGame() {
        pageState.value = Async.Loading
        viewModelScope.launch {
            pageState.value = try {
                Async.Success(repository.fetchGame(gameId, sharedMetadataUUID))
            } catch (e: Exception) {
                Log.warn(GdpActivity.Em(""), "game $gameId not fetched: $e")
                Async.Fail(e)
            }
        }
    }
}
