/*
 * Selects a profile, optionally with a PIN, through the platform's GameUserManager agent and wraps
 * the outcome in a SelectProfileResult. The companion's decryptString restores stored strings by
 * XOR-ing each character with a key table. That table is generated on first use and cached for all
 * later calls.
 */
package com.netflix.mediaclient.ui.profiles_gate.pin

import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.service.user.GameUserManager
import com.netflix.mediaclient.ui.api.SelectProfileResult
import app.lifecycle.ErrorStatuses

class ProfilePinRepository : IProfilePinRepository {

    companion object {
        const val TAG = ""

        private var xorKeyTable: CharArray? = null

        // Decodes a string stored XOR-ed with a lazily generated key table.
        @JvmStatic
        fun decryptString(cipher: String): String {
            // The table is built on the first call and reused afterwards.
            val keyTable = xorKeyTable ?: buildKeyTable().also { xorKeyTable = it }
            val output = CharArray(cipher.length)
            val encryptedChars = cipher.toCharArray()

            // Output has the same length as the input. Character i is XOR-ed with table entry i,
            // so the same call both encodes and decodes.
            for (i in output.indices) {
                output[i] =
                    (encryptedChars[i].toInt() xor keyTable[i].toInt()).toChar()
            }

            return String(output)
        }

        private fun buildKeyTable(): CharArray {
            val seed = 3
            val table = CharArray(32767)
            var current = seed

            for (i in table.indices) {
                current = current + (current xor i) + 86
                // current is never negative, so every entry lies in 0..62.
                current %= 63
                table[i] = current.toChar()
            }

            return table
        }
    }

    override suspend fun selectProfile(profileGuid: String, pin: String?): SelectProfileResult {
        val userManager = NetflixPlatformProvider.waitForAgent(
            GameUserManager::class.java
        )
        // A missing agent yields AGENT_UNAVAILABLE with no profile. Otherwise the selection's
        // status is paired with whatever profile the manager reports as current.
        return if (userManager == null) {
            Log.error(decryptString(""), decryptString(""))
            return SelectProfileResult(ErrorStatuses.AGENT_UNAVAILABLE, null)
        } else {
            val selection = userManager.selectProfile(profileGuid, pin)
            SelectProfileResult(selection.status, userManager.currentProfile)
        }
    }
}
