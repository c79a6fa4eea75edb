/*
 * Supplies no rating or advisory icons; both lookups always return null, whatever the input.
 */
package com.netflix.mediaclient.ui.gdp.viewmodel.contentAdvisory

import android.content.Context

class TwoLineContentAdvisoryProvider : CountryContentAdvisoryProvider {

    override fun getRatingIconResource(context: Context, ratingDetails: RatingDetails, small: Boolean): Int? = null

    override fun getAdvisoryIconResource(context: Context, id: String): Int? = null
}
