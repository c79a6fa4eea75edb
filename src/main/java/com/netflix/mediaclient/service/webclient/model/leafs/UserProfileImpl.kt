/*
 * Holds one user profile and converts it between a ProfileResponse, a JSONObject and the JSON text
 * that toString returns. The JSONObject constructor reads that text back. JSON keys and log
 * strings come from decryptString, which builds one shared key table on first use and reuses it.
 * The flags, name, avatar and primary language have private setters and are set only in the
 * constructors, while gamer, handle, game-language and ucid fields stay writable. toString also
 * logs the JSON with the access token removed.
 */
package com.netflix.mediaclient.service.webclient.model.leafs

import com.netflix.mediaclient.Log
import com.netflix.mediaclient.servicemgr.interface_.user.HandleConfiguration
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile
import com.netflix.mediaclient.util.JsonHelper
import com.netflix.mediaclient.util.StringUtils
import org.json.JSONException
import org.json.JSONObject
import profiledata.ProfileResponse

class UserProfileImpl : UserProfile {

    private var guid: String? = null
    private var name: String? = null

    override var avatarUrl: String? = null
        private set
    override var isPrimaryProfile: Boolean = false
        private set
    override var isProfilePinLocked: Boolean = false
        private set
    override var isKidsProfile: Boolean = false
        private set
    /**
     * Throws NullPointerException when the source had no guid, and toString reads it, so toString
     * fails the same way.
     */
    override val profileGuid: String
        get() = guid!!
    override var gamerProfileId: String? = null
    override var gamerAccessToken: String? = null
    override val profileName: String
        get() = name!!
    override var primaryLanguage: String? = null
        private set
    override var fullHandle: String? = null
    override var gamePreferredLanguage: String? = null
    override var gameDefaultLanguage: String? = null
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    override lateinit var ucid: String
    override var handleConfiguration: HandleConfiguration? = null

    constructor(response: ProfileResponse) {
        guid = response.guid
        ucid = response.ucid
        name = response.profileName
        // Missing booleans in the response are read as false.
        isKidsProfile = response.isKids ?: false
        isProfilePinLocked = response.isPinLocked ?: false
        isPrimaryProfile = response.isPrimary ?: false
        primaryLanguage = response.primaryLanguage
        avatarUrl = response.avatar?.image?.url

        fullHandle = response.handle?.value?.fullHandle

        gamePreferredLanguage = response.gameLanguages?.preferredLanguage
        gameDefaultLanguage = response.gameLanguages?.defaultLanguage

        // A handle configuration is built only when min length, max length and pattern are all
        // present; otherwise the field stays null.
        response.gamerInfo?.let { info ->
            info.config?.let { config ->
                config.handle?.let { handle ->
                    handle.settings?.let { settings ->
                        if (settings.minLength != null && settings.maxLength != null && settings.pattern != null) {
                            handleConfiguration = HandleConfiguration(
                                settings.minLength!!.toInt(),
                                settings.maxLength!!.toInt(),
                                settings.pattern!!,
                                settings.isHandleRequired
                            )
                        }
                    }
                }
            }
        }
    }

    constructor(jsonObject: JSONObject) {
        // Makes sure the decoding key is built.
        decryptString("")
        // A JSONException is logged and swallowed. Fields read before the failing key keep their
        // values, and the rest keep their defaults.
        try {
            guid = JsonHelper.optString(jsonObject, decryptString(""), null)
            name = JsonHelper.optString(jsonObject, decryptString(""), null)
            isPrimaryProfile = JsonHelper.optBoolean(jsonObject, decryptString(""))
            isProfilePinLocked = JsonHelper.optBoolean(jsonObject, decryptString(""))
            isKidsProfile = JsonHelper.optBoolean(jsonObject, decryptString(""))
            JsonHelper.optJsonObject(jsonObject, decryptString(""))?.let { avatarObj ->
                avatarUrl = JsonHelper.optString(avatarObj, decryptString(""), null)
            }
            gamerProfileId = JsonHelper.optString(jsonObject, decryptString(""), null)
            gamerAccessToken = JsonHelper.optString(jsonObject, decryptString(""), null)
            primaryLanguage = JsonHelper.optString(jsonObject, decryptString(""), null)
            fullHandle = JsonHelper.optString(jsonObject, decryptString(""), null)
            // Unlike the other strings, ucid falls back to a decoded default instead of null,
            // because the property is non-null.
            ucid = JsonHelper.optString(jsonObject, decryptString(""), decryptString(""))
            JsonHelper.optJsonObject(jsonObject, decryptString(""))?.let { configObj ->
                val minLen = JsonHelper.optInt(configObj, decryptString(""))
                val maxLen = JsonHelper.optInt(configObj, decryptString(""))
                val pattern = JsonHelper.optString(configObj, decryptString(""), null)
                val isRequired = JsonHelper.optBoolean(configObj, decryptString(""))
                handleConfiguration = HandleConfiguration(minLen, maxLen, pattern!!, isRequired)
            }
            gamePreferredLanguage = JsonHelper.optString(jsonObject, decryptString(""), null)
            gameDefaultLanguage = JsonHelper.optString(jsonObject, decryptString(""), null)
        } catch (e: JSONException) {
            Log.logThrowable(decryptString(""), decryptString(""), e)
        }
    }

    override fun toString(): String {
        val obj = JSONObject()
        // The token key is fetched outside the try, so the removal below can still use it if
        // building the object fails partway.
        val tokenKey = decryptString("")
        try {
            val guidKey = decryptString("")
            obj.put(guidKey, profileGuid)
            // Blank gamer, language, avatar and handle values are left out of the JSON entirely.
            if (!StringUtils.isBlankString(gamerProfileId)) {
                obj.put(decryptString(""), gamerProfileId)
            }
            if (!StringUtils.isBlankString(gamerAccessToken)) {
                obj.put(tokenKey, gamerAccessToken)
            }
            obj.put(decryptString(""), profileName)
            obj.put(decryptString(""), isPrimaryProfile)
            obj.put(decryptString(""), isProfilePinLocked)
            obj.put(decryptString(""), isKidsProfile)
            if (!StringUtils.isBlankString(primaryLanguage)) {
                obj.put(decryptString(""), primaryLanguage)
            }
            if (!StringUtils.isBlankString(avatarUrl)) {
                val avatarObj = JSONObject()
                // The nested avatar object is added before it is filled; JSONObject keeps the
                // reference, so the URL still appears in the output.
                obj.put(decryptString(""), avatarObj)
                avatarObj.put(decryptString(""), avatarUrl)
            }
            if (!StringUtils.isBlankString(fullHandle)) {
                obj.put(decryptString(""), fullHandle)
            }
            if (gamePreferredLanguage != null && gamePreferredLanguage!!.isNotBlank()) {
                obj.put(decryptString(""), gamePreferredLanguage)
            }
            if (gameDefaultLanguage != null && gameDefaultLanguage!!.isNotBlank()) {
                obj.put(decryptString(""), gameDefaultLanguage)
            }
            obj.put(decryptString(""), ucid)
            val config = handleConfiguration
            if (config != null) {
                val configObj = JSONObject()
                configObj.put(decryptString(""), config.minLength)
                configObj.put(decryptString(""), config.maxLength)
                configObj.put(decryptString(""), config.pattern)
                configObj.put(decryptString(""), config.isHandleRequired)
                obj.put(decryptString(""), configObj)
            }
        } catch (e: JSONException) {
            Log.errorWithCause(decryptString(""), e, decryptString(""), *arrayOfNulls<Any>(0))
        }
        // The access token is kept out of the log output.
        val logged = JSONObject(obj.toString())
        logged.remove(tokenKey)
        Log.debug(decryptString(""), decryptString("") + logged)
        return obj.toString()
    }

    companion object {
        @JvmField
        var xorKey: CharArray? = null

        private const val SEED = 3
        private const val OFFSET = 86
        private const val MODULUS = 63

        // Decodes an obfuscated string by XOR with a generated key.
        @JvmStatic
        fun decryptString(s: String): String {
            // The key table is built on the first call and stored in xorKey; later calls reuse it.
            var key = xorKey
            if (key == null) {
                key = CharArray(32767)
                var v = SEED
                for (i in key.indices) {
                    // Each entry depends on the previous value and its own index, and the modulus
                    // keeps every entry in 0..62.
                    v = (v + (v xor i) + OFFSET) % MODULUS
                    key[i] = v.toChar()
                }
                xorKey = key
            }
            val result = CharArray(s.length)
            for (i in s.indices) {
                // Each result[i] starts at 0, so each output char is just the input char XORed
                // with the key char at the same index.
                result[i] = (result[i].toInt() + (s[i].toInt() xor key[i].toInt())).toChar()
            }
            return String(result)
        }
    }
}
