package com.netflix.mediaclient.ui.gdp.viewmodel

/** A game related to the one on the page. */
data class SimilarGame(
    val id: Int,
    val title: String,
    val genre: String,
    val boxArtUrl: String,
    val packageName: String,
    val sharedMetadataUUID: String,
)
