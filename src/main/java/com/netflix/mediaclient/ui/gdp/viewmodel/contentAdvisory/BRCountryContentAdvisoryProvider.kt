/*
 * Maps a Brazilian rating value to one of the ca_br_ratings drawables, with separate branches for
 * the plain and A-prefixed icons. Like the other providers, the companion decodes its label
 * strings once on load via ESCountryContentAdvisoryProvider.decodeString, and
 * getRatingIconResource matches against them. Unlike the BR_PLAY and ACB providers, it reads
 * ratingValue rather than ratingLevel and uppercases it before matching.
 */
package com.netflix.mediaclient.ui.gdp.viewmodel.contentAdvisory

import android.content.Context
import com.netflix.nfgsdk.R
import java.util.Locale

class BRCountryContentAdvisoryProvider : CountryContentAdvisoryProvider {
    companion object {
        private lateinit var upperCasedRatingValueName: String
        private lateinit var brRatingA12: String
        private lateinit var localeParamName: String
        private lateinit var brRating12: String
        private lateinit var brRating18: String
        private lateinit var brRatingAl: String
        private lateinit var brRating10: String
        private lateinit var brRating14: String
        private lateinit var brRatingA10: String
        private lateinit var brRatingA14: String
        private lateinit var brRatingA18: String
        private lateinit var ratingDetailsParamName: String
        private lateinit var brRatingA16: String
        private lateinit var idParamName: String
        private lateinit var brRating16: String
        private lateinit var contextParamName: String

        /**
         * Companion initialization calls this once, so the labels are assigned before any instance
         * method reads them.
         */
        init {
            initBrRatingStrings(false)
        }

        @JvmStatic
        fun initBrRatingStrings(reinit: Boolean) {
            if (reinit) initBrRatingStrings(false)

            upperCasedRatingValueName = ESCountryContentAdvisoryProvider.decodeString("")
            brRatingA12 = ESCountryContentAdvisoryProvider.decodeString("")
            brRating12 = ESCountryContentAdvisoryProvider.decodeString("")
            brRatingA18 = ESCountryContentAdvisoryProvider.decodeString("")
            brRatingAl = ESCountryContentAdvisoryProvider.decodeString("")
            brRating14 = ESCountryContentAdvisoryProvider.decodeString("")
            localeParamName = ESCountryContentAdvisoryProvider.decodeString("")
            brRating18 = ESCountryContentAdvisoryProvider.decodeString("")
            idParamName = ESCountryContentAdvisoryProvider.decodeString("")
            brRatingA10 = ESCountryContentAdvisoryProvider.decodeString("")
            brRating10 = ESCountryContentAdvisoryProvider.decodeString("")
            contextParamName = ESCountryContentAdvisoryProvider.decodeString("")
            brRatingA14 = ESCountryContentAdvisoryProvider.decodeString("")
            ratingDetailsParamName = ESCountryContentAdvisoryProvider.decodeString("")
            brRatingA16 = ESCountryContentAdvisoryProvider.decodeString("")
            brRating16 = ESCountryContentAdvisoryProvider.decodeString("")
        }
    }

    val board: AdvisoryBoard = AdvisoryBoard.BRAZIL

    override fun getRatingIconResource(context: Context, ratingDetails: RatingDetails, small: Boolean): Int? {
        // Uppercasing with Locale.US makes lowercase and uppercase input compare the same, and
        // keeps the result independent of the device's default locale, which could otherwise
        // change how letters such as i are cased. A null ratingValue skips the lookup and returns
        // null.
        return ratingDetails.ratingValue?.let {
            it.uppercase(Locale.US)
        }?.let {
            // The first branch is a literal and is checked before every decoded label, and the
            // first equal branch wins. Unmatched values fall to -1, which takeIf turns into null.
            when(it) {
                "" -> R.drawable.ca_br_ratings_l
                brRating10 -> R.drawable.ca_br_ratings_10
                brRating12 -> R.drawable.ca_br_ratings_12
                brRating14 -> R.drawable.ca_br_ratings_14
                brRating16 -> R.drawable.ca_br_ratings_16
                brRating18 -> R.drawable.ca_br_ratings_18
                brRatingAl -> R.drawable.ca_br_ratings_al
                brRatingA10 -> R.drawable.ca_br_ratings_a10
                brRatingA12 -> R.drawable.ca_br_ratings_a12
                brRatingA14 -> R.drawable.ca_br_ratings_a14
                brRatingA16 -> R.drawable.ca_br_ratings_a16
                brRatingA18 -> R.drawable.ca_br_ratings_a18
                else -> -1
            }
        }?.takeIf { it > 0 }
    }

    override fun getAdvisoryIconResource(context: Context, id: String): Int? {
        return null
    }
}
