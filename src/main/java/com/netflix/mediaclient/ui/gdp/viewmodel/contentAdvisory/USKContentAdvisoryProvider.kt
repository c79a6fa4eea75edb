/*
 * Maps a USK age level to its badge drawable; this provider has no advisory icons. Five level ids
 * are decoded once into companion fields when the companion initializes. getRatingIconResource
 * compares ratingDetails.ratingLevel with those fields and returns null for any level that matches
 * none.
 */
package com.netflix.mediaclient.ui.gdp.viewmodel.contentAdvisory

import android.content.Context
import com.netflix.nfgsdk.R

class USKContentAdvisoryProvider : CountryContentAdvisoryProvider {
    companion object {

        /**
         * Must run before any lookup reads the lateinit fields; the companion initializes on first
         * use of the class.
         */
        init {
            initRatingIds(false)
        }

        private lateinit var rating6Id: String
        private lateinit var rating0Id: String
        private lateinit var rating12Id: String
        private lateinit var rating16Id: String
        private lateinit var rating18Id: String

        // Decodes the rating ids; a true flag runs the decoding once more.
        @JvmStatic
        fun initRatingIds(reinit: Boolean) {
            // A true flag runs a nested pass with false, then reassigns all five ids.
            if (reinit) {
                initRatingIds(false)
            }
            rating6Id = ESCountryContentAdvisoryProvider.decodeString("")
            rating0Id = ESCountryContentAdvisoryProvider.decodeString("")
            rating18Id = ESCountryContentAdvisoryProvider.decodeString("")
            rating12Id = ESCountryContentAdvisoryProvider.decodeString("")
            rating16Id = ESCountryContentAdvisoryProvider.decodeString("")
        }
    }

    val board: AdvisoryBoard = AdvisoryBoard.USK

    override fun getRatingIconResource(context: Context, ratingDetails: RatingDetails, small: Boolean): Int? {
        val iconResource = when (ratingDetails.ratingLevel) {
            rating0Id -> R.drawable.ic_usk_0
            rating6Id -> R.drawable.ic_usk_6
            rating12Id -> R.drawable.ic_usk_12
            rating16Id -> R.drawable.ic_usk_16
            rating18Id -> R.drawable.ic_usk_18
            else -> -1
        }

        // A miss leaves -1, which is not a positive resource id, so the method returns null
        // instead.
        return if (iconResource > 0) iconResource else null
    }

    override fun getAdvisoryIconResource(context: Context, id: String): Int? = null
}
