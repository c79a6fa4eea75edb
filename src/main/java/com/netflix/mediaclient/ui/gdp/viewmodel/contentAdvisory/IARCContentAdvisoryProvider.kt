/*
 * Resolves an IARC rating level to one of five drawable resources, or to null when the level is
 * not recognised. The companion init block calls initStrings, which assigns the level fields from
 * ESCountryContentAdvisoryProvider.decodeString before getRatingIconResource can compare against
 * them. That shared decoder keeps one key table for all callers. No advisory icon is ever
 * returned.
 */
package com.netflix.mediaclient.ui.gdp.viewmodel.contentAdvisory

import android.content.Context

import com.netflix.nfgsdk.R

class IARCContentAdvisoryProvider : CountryContentAdvisoryProvider {
    val board: AdvisoryBoard = AdvisoryBoard.IARC

    override fun getAdvisoryIconResource(context: Context, id: String): Int? = null

    /**
     * The when uses equality against the companion fields, and the first match wins. takeIf keeps
     * only positive ids, so the -1 default surfaces as null.
     */
    override fun getRatingIconResource(context: Context, ratingDetails: RatingDetails, small: Boolean): Int? = when(ratingDetails.ratingLevel) {
        rating18Level -> R.drawable.iarc_rating_18
        rating16Level -> R.drawable.iarc_rating_16
        rating12Level -> R.drawable.iarc_rating_12
        rating7Level -> R.drawable.iarc_rating_7
        rating3Level -> R.drawable.iarc_rating_3
        else -> -1
    }.takeIf { it > 0 }

    companion object {
        private var rating7Level: String? = null
        private var rating16Level: String? = null
        private var rating12Level: String? = null
        private var idParamName: String? = null
        private var contextParamName: String? = null
        private var ratingDetailsParamName: String? = null
        private var rating3Level: String? = null
        private var rating18Level: String? = null
        init {
            initStrings(false)
        }

        @JvmStatic
        fun initStrings(stringInvalidationNeeded: Boolean) {
            // The nested call with false performs one complete pass first. The statements after it
            // then reassign the same eight fields.
            if(stringInvalidationNeeded) {
                initStrings(false)
            }
            rating7Level = ESCountryContentAdvisoryProvider.decodeString("")
            rating16Level = ESCountryContentAdvisoryProvider.decodeString("")
            rating12Level = ESCountryContentAdvisoryProvider.decodeString("")
            idParamName = ESCountryContentAdvisoryProvider.decodeString("")
            contextParamName = ESCountryContentAdvisoryProvider.decodeString("")
            ratingDetailsParamName = ESCountryContentAdvisoryProvider.decodeString("")
            rating3Level = ESCountryContentAdvisoryProvider.decodeString("")
            rating18Level = ESCountryContentAdvisoryProvider.decodeString("")
        }

    }
}
