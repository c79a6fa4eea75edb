/*
 * Returns the drawable for one of five ESRB rating levels, or null when no level matches. The
 * level strings sit in companion fields that the init block assigns through initStrings when the
 * class loads. Each value comes from ESCountryContentAdvisoryProvider.decodeString, so this class
 * shares that provider's key table. getAdvisoryIconResource gives no icon for any id.
 */
package com.netflix.mediaclient.ui.gdp.viewmodel.contentAdvisory

import android.content.Context

import com.netflix.nfgsdk.R

class ESRBContentAdvisoryProvider : CountryContentAdvisoryProvider {
    val board: AdvisoryBoard = AdvisoryBoard.ESRB

    override fun getAdvisoryIconResource(context: Context, id: String): Int? = null

    /**
     * The first equal branch wins. If two level fields hold the same string, only the earlier
     * branch can match. takeIf maps the -1 fallback to null.
     */
    override fun getRatingIconResource(context: Context, ratingDetails: RatingDetails, small: Boolean): Int? = when(ratingDetails.ratingLevel){
        ratingELevel -> R.drawable.esrb_rating_e
        rating10PlusLevel -> R.drawable.esrb_rating_e10
        ratingTLevel -> R.drawable.esrb_rating_t
        ratingMLevel -> R.drawable.esrb_rating_m
        ratingAOLevel -> R.drawable.esrb_rating_ao
        else -> -1
    }.takeIf { it > 0 }



    companion object {
private var idParamName: String? = null
private var ratingDetailsParamName: String? = null
private var rating10PlusLevel: String? = null
private var ratingMLevel: String? = null
private var ratingELevel: String? = null
private var ratingAOLevel: String? = null
private var ratingTLevel: String? = null
private var contextParamName: String? = null
                init{
                initStrings(false)
                }
                
                @JvmStatic
                fun initStrings(stringInvalidationNeeded: Boolean){
                // When the flag is true, a nested pass with false assigns the fields, and this
                // pass then overwrites them.
                if(stringInvalidationNeeded)initStrings(false)
                idParamName = ESCountryContentAdvisoryProvider.decodeString("")
                ratingDetailsParamName = ESCountryContentAdvisoryProvider.decodeString("")
                rating10PlusLevel = ESCountryContentAdvisoryProvider.decodeString("")
                ratingMLevel = ESCountryContentAdvisoryProvider.decodeString("")
                ratingELevel = ESCountryContentAdvisoryProvider.decodeString("")
                ratingAOLevel = ESCountryContentAdvisoryProvider.decodeString("")
                ratingTLevel = ESCountryContentAdvisoryProvider.decodeString("")
                contextParamName = ESCountryContentAdvisoryProvider.decodeString("")
                }
            
                }




}
