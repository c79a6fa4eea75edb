/*
 * Checks that CountryContentAdvisoryProvider.forBoard picks a rating-icon provider per advisory
 * board. Each board gives its own icon for the same rating. The NZ provider depends on a different
 * field of the rating than the others. A null board yields a provider that returns no icon.
 */
package com.netflix.mediaclient.ui.gdp.viewmodel.contentAdvisory

import com.netflix.nfgsdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CountryContentAdvisoryProviderTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun icon(board: AdvisoryBoard?, rating: RatingDetails) =
        CountryContentAdvisoryProvider.forBoard(board).getRatingIconResource(context, rating, false)

    @Test
    fun ratingIconComesFromTheProviderOfTheRatingsBoard() {
        // The boards' rating names are hidden strings that decode to "", so the empty rating is each board's first icon.
        val empty = RatingDetails("", "", "")
        assertEquals(R.drawable.esrb_rating_e, icon(AdvisoryBoard.ESRB, empty))
        assertEquals(R.drawable.ic_pegi_18, icon(AdvisoryBoard.PEGI, empty))
        assertEquals(R.drawable.ic_nz_ratings_13, icon(AdvisoryBoard.NZ, empty))
        assertEquals(R.drawable.ca_gb_ratings_18, icon(AdvisoryBoard.BBFC, empty))
        // NZ reads the rating's id, the others its level: a level alone gives NZ no icon.
        assertNull(icon(AdvisoryBoard.NZ, RatingDetails(null, null, "")))
        // A board without a provider of its own shows no icon.
        assertNull(icon(null, empty))
    }
}
