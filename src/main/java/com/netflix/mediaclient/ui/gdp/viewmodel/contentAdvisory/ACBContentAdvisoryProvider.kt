/*
 * Maps an ACB rating level on a title's RatingDetails to one of five ACB drawable resources. The
 * companion fills its label strings through ESCountryContentAdvisoryProvider.decodeString when the
 * class is first used, and getRatingIconResource compares the incoming level against them. A level
 * with no match, or no level at all, yields null.
 */
package com.netflix.mediaclient.ui.gdp.viewmodel.contentAdvisory

import android.content.Context
import com.netflix.nfgsdk.R

class ACBContentAdvisoryProvider : CountryContentAdvisoryProvider {
    companion object {
        private lateinit var acbRatingPg: String
        private lateinit var acbRatingMa: String
        private lateinit var acbRating18: String
        private lateinit var ratingDetailsParamName: String
        private lateinit var idParamName: String
        private lateinit var acbRatingM: String
        private lateinit var contextParamName: String
        private lateinit var acbRatingG: String

        /**
         * Runs once when the companion is loaded, so every lateinit label is set before
         * getRatingIconResource reads it. Reading one before it is set would throw
         * UninitializedPropertyAccessException.
         */
        init {
            initAcbRatingStrings(false)
        }

        @JvmStatic
        fun initAcbRatingStrings(reinit: Boolean) {
            if (reinit) initAcbRatingStrings(false)

            acbRatingPg = ESCountryContentAdvisoryProvider.decodeString("")
            acbRatingMa = ESCountryContentAdvisoryProvider.decodeString("")
            acbRating18 = ESCountryContentAdvisoryProvider.decodeString("")
            ratingDetailsParamName = ESCountryContentAdvisoryProvider.decodeString("")
            idParamName = ESCountryContentAdvisoryProvider.decodeString("")
            acbRatingM = ESCountryContentAdvisoryProvider.decodeString("")
            contextParamName = ESCountryContentAdvisoryProvider.decodeString("")
            acbRatingG = ESCountryContentAdvisoryProvider.decodeString("")
        }
    }

    val board: AdvisoryBoard = AdvisoryBoard.ACB

    /**
     * Branches are tested in order with equals, so if two decoded labels were equal the earlier
     * one would win. The -1 fallback fails the takeIf check and becomes null.
     */
    override fun getRatingIconResource(context: Context, ratingDetails: RatingDetails, small: Boolean): Int? {
        return ratingDetails.ratingLevel?.let {
            when(it) {
                acbRatingG -> R.drawable.ic_acb_g
                acbRatingPg -> R.drawable.ic_acb_pg
                acbRatingM -> R.drawable.ic_acb_m
                acbRatingMa -> R.drawable.ic_acb_ma
                acbRating18 -> R.drawable.ic_acb_18
                else -> -1
            }
        }?.takeIf { it > 0 }
    }

    override fun getAdvisoryIconResource(context: Context, id: String): Int? = null
}
