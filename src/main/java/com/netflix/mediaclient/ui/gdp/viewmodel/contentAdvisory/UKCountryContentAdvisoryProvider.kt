/*
 * Picks a BBFC rating badge from a title's rating value and never offers advisory icons. Four
 * rating ids are decoded into companion fields on first use. getRatingIconResource compares the
 * uppercased ratingValue against those fields. It falls back to the U badge for an empty value and
 * returns null for anything else.
 */
package com.netflix.mediaclient.ui.gdp.viewmodel.contentAdvisory

import android.content.Context
import com.netflix.nfgsdk.R
import java.util.Locale

class UKCountryContentAdvisoryProvider : CountryContentAdvisoryProvider {
    companion object {

        init {
            initRatingIds(false)
        }

        private lateinit var rating12Id: String
        private lateinit var rating15Id: String
        private lateinit var rating18Id: String
        private lateinit var ratingPgId: String

        // Decodes the rating ids; a true flag runs the decoding once more.
        @JvmStatic
        fun initRatingIds(reinit: Boolean) {
            if (reinit) {
                initRatingIds(false)
            }
            rating12Id = ESCountryContentAdvisoryProvider.decodeString("")
            rating15Id = ESCountryContentAdvisoryProvider.decodeString("")
            rating18Id = ESCountryContentAdvisoryProvider.decodeString("")
            ratingPgId = ESCountryContentAdvisoryProvider.decodeString("")
        }
    }

    val board: AdvisoryBoard = AdvisoryBoard.BBFC

    override fun getRatingIconResource(context: Context, ratingDetails: RatingDetails, small: Boolean): Int? {
        // Uppercasing with Locale.US makes the match case-insensitive whatever the device locale,
        // so a lowercase value still matches its uppercase id. A null ratingValue skips uppercase,
        // matches no branch, not even the empty one, and yields null.
        val iconResource = when (ratingDetails.ratingValue?.uppercase(Locale.US)) {
            rating18Id -> R.drawable.ca_gb_ratings_18
            rating15Id -> R.drawable.ca_gb_ratings_15
            rating12Id -> R.drawable.ca_gb_ratings_12
            ratingPgId -> R.drawable.ca_gb_ratings_pg
            "" -> R.drawable.ca_gb_ratings_u
            else -> -1
        }

        return if (iconResource > 0) iconResource else null
    }

    override fun getAdvisoryIconResource(context: Context, id: String): Int? = null
}
