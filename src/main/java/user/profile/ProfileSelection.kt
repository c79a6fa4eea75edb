/*
 * Wraps a named list of profile summaries, which are converted once at construction into
 * UserProfile objects, and exposes the primary profile among them plus a text form. toString
 * builds its text from companion strings that the companion init fills through
 * decryptProfileString, so they are set before any instance exists.
 */
package user.profile

import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile
import app.status.UserProfileMapper

class ProfileSelection constructor(val name: String,
                        userProfileList: List<profile.ProfileSummary>){

    /**
     * Property initializers run in declaration order, so profiles must stay above
     * primaryProfileSummary, whose initializer calls primaryProfile() and reads this list.
     */
    val profiles: List<UserProfile>? =
        UserProfileMapper.toUserProfiles(userProfileList)
    val primaryProfileSummary =
        primaryProfile()?.let { ProfileSummary(it.profileGuid, it.profileName) }

    /**
     * Returns the first profile flagged primary, in list order; a null or empty list, or one with
     * no flagged profile, gives null.
     */
    fun primaryProfile(): UserProfile? {
        if (!profiles.isNullOrEmpty()) {
            for (profile in profiles) {
                if (profile.isPrimaryProfile) {
                    return profile
                }
            }
        }
        return null
    }

    /**
     * The output is prefix, name, middleSeparator, the primary summary (the text null when there
     * is none), each profile's toString, and then suffix.
     */
    override fun toString() = buildString {
        append(StringBuilder(prefix).append(name).append(middleSeparator).append(primaryProfileSummary)
            .append("").toString())
        for (profile in profiles!!) {
            append(profile.toString() + "")
        }
        append(suffix)
    }

    companion object{

        @JvmField
        var xorKeyTable: CharArray? = null

        init {
            initEncodedStrings(false)
        }

        @JvmStatic
        fun initEncodedStrings(calledFromObfuscator : Boolean) {
            // With true it first runs the false path and then assigns the same fields again, so
            // both arguments end with identical values.
            if (calledFromObfuscator) {
                initEncodedStrings(false)
            }
            listParamName = decryptProfileString("")
            middleSeparator = decryptProfileString("")
            suffix = decryptProfileString("")
            expressionLabel = decryptProfileString("")
            prefix = decryptProfileString("")
            nameParamName = decryptProfileString("")
        }

        // XORs each character with a lazily generated key table
        @JvmStatic
        fun decryptProfileString(str: String): String {
            val outChars = CharArray(str.length)
            val table = xorKeyTable ?: CharArray(32767).also { newTable ->
                var seed = 3
                for (i in 0 until newTable.size) {
                    seed = (seed + (seed xor i) + 117) % 63
                    newTable[i] = seed.toChar()
                }
                xorKeyTable = newTable
            }
            for (i in str.indices) {
                outChars[i] = (str[i].toInt() xor table[i].toInt()).toChar()
            }
            return String(outChars)
        }

        /**
         * These lateinit fields are assigned only in initEncodedStrings, which the companion init
         * block calls when the companion is first used.
         */
        lateinit var listParamName: String
        lateinit var middleSeparator: String
        lateinit var suffix: String
        lateinit var expressionLabel: String
        lateinit var prefix: String
        lateinit var nameParamName: String

    }
}
