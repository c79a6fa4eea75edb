/*
 * Picks a GRAC rating drawable for a level string and yields null for an unknown level. Eight
 * companion fields are filled by initStrings, which the companion's init block runs before any
 * instance exists. Every value is produced by ESCountryContentAdvisoryProvider.decodeString, which
 * reuses one lazily built key table across all providers. The rating lookup reads only the five
 * level fields, and advisory icons are always null.
 */
package com.netflix.mediaclient.ui.gdp.viewmodel.contentAdvisory

import android.content.Context

import com.netflix.nfgsdk.R

class GRACContentAdvisoryProvider : CountryContentAdvisoryProvider {
    val board: AdvisoryBoard = AdvisoryBoard.GRAC

    override fun getAdvisoryIconResource(context: Context, id: String): Int? = null

    /**
     * Branches are compared in the order written, so rating19Level is checked before
     * rating18Level. Any non-positive result, including the -1 fallback, becomes null.
     */
    override fun getRatingIconResource(context: Context, ratingDetails: RatingDetails, small: Boolean): Int? = when(ratingDetails.ratingLevel) {
        rating19Level -> R.drawable.grac_rating_19
        rating18Level -> R.drawable.grac_rating_18
        rating15Level ->  R.drawable.grac_rating_15
        rating12Level ->  R.drawable.grac_rating_12
        ratingAllLevel ->  R.drawable.grac_rating_all
        else -> -1
    }.takeIf { it > 0 }

    companion object {
        private var contextParamName: String? = null
        private var ratingDetailsParamName: String? = null
        private var rating18Level: String? = null
        private var rating15Level: String? = null
        private var ratingAllLevel: String? = null
        private var idParamName: String? = null
        private var rating19Level: String? = null
        private var rating12Level: String? = null
        init {
            initStrings(false)
        }

        @JvmStatic
        fun initStrings(stringInvalidationNeeded: Boolean) {
            // A true argument repeats the whole assignment sequence. The nested call sets each
            // field, and the lines below set it again.
            if(stringInvalidationNeeded) {
                initStrings(false)
            }
            contextParamName = ESCountryContentAdvisoryProvider.decodeString("")
            ratingDetailsParamName = ESCountryContentAdvisoryProvider.decodeString("")
            rating18Level = ESCountryContentAdvisoryProvider.decodeString("")
            rating15Level = ESCountryContentAdvisoryProvider.decodeString("")
            ratingAllLevel = ESCountryContentAdvisoryProvider.decodeString("")
            idParamName = ESCountryContentAdvisoryProvider.decodeString("")
            rating19Level = ESCountryContentAdvisoryProvider.decodeString("")
            rating12Level = ESCountryContentAdvisoryProvider.decodeString("")
        }

    }

}
