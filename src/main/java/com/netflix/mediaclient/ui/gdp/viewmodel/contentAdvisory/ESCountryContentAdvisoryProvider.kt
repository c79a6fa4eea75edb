/*
 * Maps a rating level to one of five ES drawable resources and returns null when the level matches
 * none of them. The companion's init block fills the level fields through initStrings before any
 * instance method can run. getRatingIconResource compares against those fields. decodeString is
 * also called by the other providers. It XORs each input character with a key table that is built
 * on the first call and kept in decodeKeyTable.
 */
package com.netflix.mediaclient.ui.gdp.viewmodel.contentAdvisory

import android.content.Context

import com.netflix.nfgsdk.R

class ESCountryContentAdvisoryProvider() : CountryContentAdvisoryProvider {
    val board: AdvisoryBoard = AdvisoryBoard.ES

    /**
     * Branches are tested top to bottom by equality, and the first match wins. takeIf turns the -1
     * fallback, or any other non-positive id, into null.
     */
    override fun getRatingIconResource(context: Context, ratingDetails: RatingDetails, small: Boolean): Int? =  when(ratingDetails.ratingLevel) {
        rating18Level -> R.drawable.ca_es_ratings_18
        rating16Level -> R.drawable.ca_es_ratings_16
        rating12Level -> R.drawable.ca_es_ratings_12
        rating7Level -> R.drawable.ca_es_ratings_7
        rating0Level -> R.drawable.ca_es_ratings_0
        else -> -1
    }.takeIf { it > 0 }

    override fun getAdvisoryIconResource(context: Context, id: String): Int? = null


    companion object {
private var contextParamName: String? = null
private var ratingDetailsParamName: String? = null
private var rating18Level: String? = null
private var idParamName: String? = null
private var rating0Level: String? = null
private var rating12Level: String? = null
private var rating16Level: String? = null
private var rating7Level: String? = null
@JvmField
var decodeKeyTable: CharArray? = null
                init{
                initStrings(false)
                }
                
                @JvmStatic
                fun initStrings(stringInvalidationNeeded: Boolean){
                // A true flag first runs a full pass with false, then assigns every field again.
                if(stringInvalidationNeeded)initStrings(false)
                contextParamName = decodeString("")
                ratingDetailsParamName = decodeString("")
                rating18Level = decodeString("")
                idParamName = decodeString("")
                rating0Level = decodeString("")
                rating12Level = decodeString("")
                rating16Level = decodeString("")
                rating7Level = decodeString("")
                }
            // Builds the key table once, then XORs each character of the input with it.
            @JvmStatic
            fun decodeString(value: String):String{
                // The local copy lets the null check and the XOR loop read one reference. The
                // field is written once, so later calls skip the build.
                var decodeKeyTable = decodeKeyTable
                if(decodeKeyTable == null){
                decodeKeyTable = CharArray(Short.MAX_VALUE.toInt())
                this.decodeKeyTable = decodeKeyTable
                var pos = 3
                for(i in 0 until Short.MAX_VALUE) {
                // The sum is never negative, so each entry stays in 0 through 62. Input position i
                // is keyed by entry i.
                pos = (pos + (pos xor i) + 10) % 63
                decodeKeyTable[i] = pos.toChar()
                }
                }
                val result = CharArray(value.length)
            val valueToChars = value.toCharArray()
                for(i in 0 until value.length) result[i] = (valueToChars[i].code xor decodeKeyTable[i].code).toChar()
                return String(result)
                }
                }




}
