/*
 * Turns PEGI rating levels and content descriptor ids into drawable resources. On first use, the
 * companion's init block decodes five rating ids and seven descriptor ids into lateinit fields.
 * getRatingIconResource matches ratingDetails.ratingLevel against the rating ids, and
 * getAdvisoryIconResource matches a descriptor id against the other seven. Both return null when
 * nothing matches.
 */
package com.netflix.mediaclient.ui.gdp.viewmodel.contentAdvisory

import android.content.Context
import com.netflix.nfgsdk.R

class PEGIContentAdvisoryProvider : CountryContentAdvisoryProvider {
    companion object {

        /**
         * Fills every field before either lookup reads it; the fields are lateinit, so a read
         * before this would throw.
         */
        init {
            initRatingIds(false)
        }

        private lateinit var rating18Id: String
        private lateinit var rating16Id: String
        private lateinit var rating12Id: String
        private lateinit var rating7Id: String
        private lateinit var rating3Id: String
        private lateinit var violenceId: String
        private lateinit var discriminationId: String
        private lateinit var drugsId: String
        private lateinit var sexId: String
        private lateinit var fearId: String
        private lateinit var languageId: String
        private lateinit var gamblingId: String

        // Decodes the rating and advisory ids; a true flag runs the decoding once more.
        @JvmStatic
        fun initRatingIds(reinit: Boolean) {
            // A true flag makes a nested pass with false first; this call then assigns all twelve
            // fields again.
            if (reinit) {
                initRatingIds(false)
            }
            rating16Id = ESCountryContentAdvisoryProvider.decodeString("")
            discriminationId = ESCountryContentAdvisoryProvider.decodeString("")
            fearId = ESCountryContentAdvisoryProvider.decodeString("")
            rating18Id = ESCountryContentAdvisoryProvider.decodeString("")
            violenceId = ESCountryContentAdvisoryProvider.decodeString("")
            drugsId = ESCountryContentAdvisoryProvider.decodeString("")
            rating7Id = ESCountryContentAdvisoryProvider.decodeString("")
            languageId = ESCountryContentAdvisoryProvider.decodeString("")
            gamblingId = ESCountryContentAdvisoryProvider.decodeString("")
            rating12Id = ESCountryContentAdvisoryProvider.decodeString("")
            rating3Id = ESCountryContentAdvisoryProvider.decodeString("")
            sexId = ESCountryContentAdvisoryProvider.decodeString("")
        }
    }

    val board: AdvisoryBoard = AdvisoryBoard.PEGI

    override fun getRatingIconResource(context: Context, ratingDetails: RatingDetails, small: Boolean): Int? {
        // Unlike the NZ provider, this keys on ratingLevel rather than ratingId; the first equal
        // id wins.
        val iconResource = when (ratingDetails.ratingLevel) {
            rating18Id -> R.drawable.ic_pegi_18
            rating16Id -> R.drawable.ic_pegi_16
            rating12Id -> R.drawable.ic_pegi_12
            rating7Id -> R.drawable.ic_pegi_7
            rating3Id -> R.drawable.ic_pegi_3
            else -> -1
        }

        // -1 signals no match and is never a valid resource id, so it becomes null.
        return if (iconResource > 0) iconResource else null
    }

    override fun getAdvisoryIconResource(context: Context, id: String): Int? {
        // Compares the raw id with no case folding, so a descriptor must equal its decoded field
        // exactly to get an icon.
        val iconResource = when (id) {
            discriminationId -> R.drawable.ic_pegi_discrimination
            drugsId -> R.drawable.ic_pegi_drugs
            fearId -> R.drawable.ic_pegi_fear
            gamblingId -> R.drawable.ic_pegi_gambling
            languageId -> R.drawable.ic_pegi_language
            sexId -> R.drawable.ic_pegi_sex
            violenceId -> R.drawable.ic_pegi_violence
            else -> -1
        }

        return if (iconResource > 0) iconResource else null
    }
}
