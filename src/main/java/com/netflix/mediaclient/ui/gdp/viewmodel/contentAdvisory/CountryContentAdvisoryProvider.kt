package com.netflix.mediaclient.ui.gdp.viewmodel.contentAdvisory

import android.content.Context

/** Gives the icons of one board's ratings and advisories; null where the board has none. */
interface CountryContentAdvisoryProvider {
    fun getRatingIconResource(context: Context, ratingDetails: RatingDetails, small: Boolean): Int?

    fun getAdvisoryIconResource(context: Context, id: String): Int?

    companion object {
        /** The provider of the board (each provider names its board); a rating by any other board is shown as text. */
        @JvmStatic
        fun forBoard(board: AdvisoryBoard?): CountryContentAdvisoryProvider = when (board) {
            AdvisoryBoard.ACB -> ACBContentAdvisoryProvider()
            AdvisoryBoard.BBFC -> UKCountryContentAdvisoryProvider()
            AdvisoryBoard.BRAZIL -> BRCountryContentAdvisoryProvider()
            AdvisoryBoard.BR_PLAY -> BRPLAYContentAdvisoryProvider()
            AdvisoryBoard.ES -> ESCountryContentAdvisoryProvider()
            AdvisoryBoard.ESRB -> ESRBContentAdvisoryProvider()
            AdvisoryBoard.GRAC -> GRACContentAdvisoryProvider()
            AdvisoryBoard.IARC -> IARCContentAdvisoryProvider()
            AdvisoryBoard.NZ -> NZCountryContentAdvisoryProvider()
            AdvisoryBoard.PEGI -> PEGIContentAdvisoryProvider()
            AdvisoryBoard.USK -> USKContentAdvisoryProvider()
            null -> TwoLineContentAdvisoryProvider()
        }
    }
}
