/*
 * Maps a New Zealand rating id taken from RatingDetails to the drawable for its rating badge, and
 * offers no advisory icons. Fourteen ids are decoded into companion fields by the companion's init
 * block before any lookup can read them. getRatingIconResource then compares
 * ratingDetails.ratingId against those fields in turn. An id that matches none comes back as null
 * rather than as a resource.
 */
package com.netflix.mediaclient.ui.gdp.viewmodel.contentAdvisory

import android.content.Context
import com.netflix.nfgsdk.R

class NZCountryContentAdvisoryProvider : CountryContentAdvisoryProvider {
    companion object {

        /**
         * Runs when the companion is first initialized, so every lateinit id below holds a value
         * before getRatingIconResource compares against it; reading an unset one would throw
         * UninitializedPropertyAccessException.
         */
        init {
            initRatingIds(false)
        }

        private lateinit var ratingGId: String
        private lateinit var ratingPgId: String
        private lateinit var restricted13Id: String
        private lateinit var rating13Id: String
        private lateinit var rating16Id: String
        private lateinit var restricted15Id: String
        private lateinit var restricted16Id: String
        private lateinit var rating18Id: String
        private lateinit var restricted18Id: String
        private lateinit var rp13Id: String
        private lateinit var rp15Id: String
        private lateinit var rp16Id: String
        private lateinit var rp18Id: String
        private lateinit var ratingMId: String

        // Decodes the rating ids; a true flag runs the decoding once more.
        @JvmStatic
        fun initRatingIds(reinit: Boolean) {
            // With reinit true the method first makes a nested pass with false, then assigns all
            // fourteen fields again, so the values left in place are the ones from this outer
            // pass.
            if (reinit) {
                initRatingIds(false)
            }
            rating16Id = ESCountryContentAdvisoryProvider.decodeString("")
            rp15Id = ESCountryContentAdvisoryProvider.decodeString("")
            restricted13Id = ESCountryContentAdvisoryProvider.decodeString("")
            ratingPgId = ESCountryContentAdvisoryProvider.decodeString("")
            rating18Id = ESCountryContentAdvisoryProvider.decodeString("")
            ratingMId = ESCountryContentAdvisoryProvider.decodeString("")
            rating13Id = ESCountryContentAdvisoryProvider.decodeString("")
            rp16Id = ESCountryContentAdvisoryProvider.decodeString("")
            ratingGId = ESCountryContentAdvisoryProvider.decodeString("")
            restricted15Id = ESCountryContentAdvisoryProvider.decodeString("")
            rp13Id = ESCountryContentAdvisoryProvider.decodeString("")
            restricted16Id = ESCountryContentAdvisoryProvider.decodeString("")
            restricted18Id = ESCountryContentAdvisoryProvider.decodeString("")
            rp18Id = ESCountryContentAdvisoryProvider.decodeString("")
        }
    }

    /**
     * Names the rating board this provider serves; neither lookup in this class reads it.
     */
    val board: AdvisoryBoard = AdvisoryBoard.NZ

    override fun getRatingIconResource(context: Context, ratingDetails: RatingDetails, small: Boolean): Int? {
        // Branches are checked top to bottom and the first equal id wins, so the icon depends only
        // on ratingId; ratingLevel and ratingValue play no part here.
        val iconResource = when (ratingDetails.ratingId) {
            rating13Id -> R.drawable.ic_nz_ratings_13
            rating16Id -> R.drawable.ic_nz_ratings_16
            rating18Id -> R.drawable.ic_nz_ratings_18
            ratingGId -> R.drawable.ic_nz_ratings_g
            ratingMId -> R.drawable.ic_nz_ratings_m
            ratingPgId -> R.drawable.ic_nz_ratings_pg
            restricted13Id -> R.drawable.ic_nz_ratings_restricted_13
            restricted15Id -> R.drawable.ic_nz_ratings_restricted_15
            restricted16Id -> R.drawable.ic_nz_ratings_restricted_16
            restricted18Id -> R.drawable.ic_nz_ratings_restricted_18
            rp13Id -> R.drawable.ic_nz_ratings_rp_13
            rp15Id -> R.drawable.ic_nz_ratings_rp_15
            rp16Id -> R.drawable.ic_nz_ratings_rp_16
            rp18Id -> R.drawable.ic_nz_ratings_rp_18
            else -> -1
        }

        // -1 marks no match, and Android resource ids are positive, so only a real drawable passes
        // this test and an unmatched id yields null.
        return if (iconResource > 0) iconResource else null
    }

    override fun getAdvisoryIconResource(context: Context, id: String): Int? = null
}
