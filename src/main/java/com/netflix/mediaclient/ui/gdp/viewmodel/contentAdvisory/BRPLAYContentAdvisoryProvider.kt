/*
 * Maps a BR_PLAY rating level to six of the same ca_br_ratings drawables the Brazil provider uses,
 * with none of the a-prefixed ones. The companion decodes its labels once on load through
 * ESCountryContentAdvisoryProvider.decodeString, and getRatingIconResource looks the level up
 * among them. It returns null for a missing or unknown level.
 */
package com.netflix.mediaclient.ui.gdp.viewmodel.contentAdvisory

import android.content.Context
import com.netflix.nfgsdk.R

class BRPLAYContentAdvisoryProvider : CountryContentAdvisoryProvider {
    companion object {
        private lateinit var brPlayRating12: String
        private lateinit var brPlayRating16: String
        private lateinit var contextParamName: String
        private lateinit var brPlayRating14: String
        private lateinit var ratingDetailsParamName: String
        private lateinit var brPlayRating10: String
        private lateinit var brPlayRatingL: String
        private lateinit var idParamName: String
        private lateinit var brPlayRating18: String

        /**
         * Sets every label before an instance can call getRatingIconResource, since the companion
         * initializes on first use of the class.
         */
        init {
            initBrPlayRatingStrings(false)
        }

        @JvmStatic
        fun initBrPlayRatingStrings(reinit: Boolean) {
            if (reinit) initBrPlayRatingStrings(false)

            contextParamName = ESCountryContentAdvisoryProvider.decodeString("")
            brPlayRating16 = ESCountryContentAdvisoryProvider.decodeString("")
            idParamName = ESCountryContentAdvisoryProvider.decodeString("")
            brPlayRating12 = ESCountryContentAdvisoryProvider.decodeString("")
            brPlayRating10 = ESCountryContentAdvisoryProvider.decodeString("")
            brPlayRating18 = ESCountryContentAdvisoryProvider.decodeString("")
            ratingDetailsParamName = ESCountryContentAdvisoryProvider.decodeString("")
            brPlayRating14 = ESCountryContentAdvisoryProvider.decodeString("")
            brPlayRatingL = ESCountryContentAdvisoryProvider.decodeString("")
        }
    }

    val board: AdvisoryBoard = AdvisoryBoard.BR_PLAY

    override fun getRatingIconResource(context: Context, ratingDetails: RatingDetails, small: Boolean): Int? {
        // Here ratingLevel is compared as received, without the uppercasing the Brazil provider
        // applies. A level that differs from a label only in case therefore falls to -1 and then
        // becomes null.
        return ratingDetails.ratingLevel?.let {
            when(it) {
                brPlayRatingL -> R.drawable.ca_br_ratings_l
                brPlayRating10 -> R.drawable.ca_br_ratings_10
                brPlayRating12 -> R.drawable.ca_br_ratings_12
                brPlayRating14 -> R.drawable.ca_br_ratings_14
                brPlayRating16 -> R.drawable.ca_br_ratings_16
                brPlayRating18 -> R.drawable.ca_br_ratings_18
                else -> -1
            }
        }?.takeIf { it > 0 }
    }

    /**
     * No advisory icons are provided for this board, so every id gives null.
     */
    override fun getAdvisoryIconResource(context: Context, id: String): Int? {
        return null
    }
}
