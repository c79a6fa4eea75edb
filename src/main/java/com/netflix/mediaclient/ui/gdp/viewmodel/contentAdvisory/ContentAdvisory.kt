package com.netflix.mediaclient.ui.gdp.viewmodel.contentAdvisory

/** A game's rating by its board, with the advisories that come with it. */
data class ContentAdvisory(
    val ratingId: String,
    val ratingValue: String,
    val ratingLevel: String,
    val i18nRating: String,
    val advisories: List<String>,
    val boardName: String,
    val board: AdvisoryBoard?,
    val ratingShortDescription: String,
    val ratingLongDescription: String,
    val countryCode: String,
    val boardId: String,
    val specificRatingReason: String,
    val ratingIconUrl: String?,
    val displayDuration: Float,
    val delay: Float,
    val maturityDescription: String,
    val locale: String,
) {
    val ratingDetails: RatingDetails get() = RatingDetails(ratingId, ratingValue, ratingLevel)
}
