package com.netflix.mediaclient.ui.gdp.viewmodel

import com.netflix.mediaclient.ui.gdp.viewmodel.contentAdvisory.ContentAdvisory

/** The details listed at the bottom of the game detail page. */
data class MoreGameDetailsData(
    val genre: String,
    val developer: String,
    val languages: List<String>,
    val ratingDescription: String,
    val advisory: ContentAdvisory,
    val description: String,
    val modes: List<String>?,
    val maxPlayers: Int,
    val minPlayers: Int,
    val size: String,
    val version: String,
    val controllers: List<String>,
    val requiresInternet: Boolean,
    val compatibility: String,
    val copyright: String,
    val releaseYear: Int,
)
