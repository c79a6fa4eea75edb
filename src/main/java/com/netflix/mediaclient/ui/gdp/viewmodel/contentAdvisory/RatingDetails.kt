package com.netflix.mediaclient.ui.gdp.viewmodel.contentAdvisory

/** What a provider reads of a rating to pick its icon: boards name their ratings by id, value or level. */
data class RatingDetails(
    val ratingId: String?,
    val ratingValue: String?,
    val ratingLevel: String?,
)
