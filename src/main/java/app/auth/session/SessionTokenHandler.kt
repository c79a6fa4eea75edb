/*
 * Takes maps of token headers, picks out two keys compared without regard to case, and applies
 * their values to the WidevineEsnProvider reached through the constructor's MslClientContext. A
 * device-id value sets the provider's deviceId and is saved as a device-id blob. An SSO value is
 * saved as an SSO blob only when the settings flag is off and a device id is already known. All
 * key and log strings are companion fields, filled in when the companion is initialised.
 */
package app.auth.session

import app.util.StringDecoder

import app.agent.AgentManager
import app.drm.WidevineEsnProvider
import app.diagnostics.CrashReporter
import app.manager.MslClientContext
import com.netflix.mediaclient.Log
import com.netflix.msl.MslContext
import com.netflix.nfgsdk.internal.storage.NgpStoreApi
import com.unity3d.player.UnityPlayerActivity
import deviceinfo.ConfigService
import deviceinfo.DeviceInfoAgent
import deviceinfo.SettingsStore
import listener.ErrorListener
import sdk.storage.StorageHolder

class SessionTokenHandler(
    store: MslClientContext,
) : TokenHeaderListener, ErrorListener {
    /**
     * Holds the constructor argument, so at run time it is always an MslClientContext even though
     * it is typed as MslContext; the casts below rely on that.
     */
    @JvmField
    val store: MslContext = store

    override fun onTokensUpdated(tokens: Map<String, List<String>>?) {
        // A null map means there is nothing to apply, so the call returns without touching the
        // provider or storage.
        tokens ?: return
        tokens.forEach { (key, value) ->
            val tokenValue = value?.joinToString(LIST_SEPARATOR)

            // Keys match without regard to case, so two keys that differ only in case are both
            // applied, and the later one in the map's iteration order wins.
            if (DEVICE_ID_KEY.equals(key, ignoreCase = true) && tokenValue != null) {
                val provider = (store as MslClientContext).esnProvider as WidevineEsnProvider
                Log.d(LOG_TAG, DEVICE_ID_LOG_PREFIX + DEVICE_ID_LOG_SUFFIX)
                provider.deviceId = tokenValue
                // StorageHolder's cached value is cleared in the same step that deviceId changes.
                StorageHolder.cachedValue = null

                (provider.storeApi.value as NgpStoreApi).writeDeviceIdStore(
                    NgpStoreApi.NgpDeviceIdStoreBlob().also {
                        it.deviceIdToken = tokenValue
                        it.creationTimeInMs = System.currentTimeMillis()
                        it.writer = provider.getContext().packageName
                    }
                )
            }

            if (SSO_TOKEN_KEY.equals(key, ignoreCase = true) && tokenValue != null) {
                val provider = (store as MslClientContext).esnProvider as WidevineEsnProvider
                // A missing ConfigService agent, or a null flags object or flag, counts as false,
                // and in that case the SSO token is written.
                val configService = (provider.manager as AgentManager).getAgent(ConfigService::class.java) as ConfigService?
                val usePackageName = configService != null &&
                    ((configService as DeviceInfoAgent).settingsStore.value as SettingsStore).obtainSettings().flags?.flag == true

                if (usePackageName) {
                    Log.d(LOG_TAG, provider.packageName + SSO_SUFFIX)
                    // return@forEach ends only this entry; the remaining headers are still
                    // processed.
                    return@forEach
                }

                // A device-id entry earlier in this same loop may already have set deviceId, so
                // whether an SSO token in the same map is stored depends on the map's order.
                val currentDeviceId = provider.deviceId
                if (currentDeviceId == null) {
                    // Without a device id the SSO token is dropped, and the gap is logged and
                    // reported as an exception rather than thrown.
                    Log.c(LOG_TAG, NO_SESSION_MESSAGE)
                    val error = NULL_TOKEN_MESSAGE
                    Log.e(ERROR_LOG_TAG, ERROR_MESSAGE, error)
                    CrashReporter.reportException(Throwable(error))
                    return@forEach
                }

                Log.d(LOG_TAG, SSO_LOG_PREFIX)
                (provider.storeApi.value as NgpStoreApi).writeSsoStore(
                    NgpStoreApi.NgpSsoStoreBlob().also {
                        it.ssoToken = tokenValue
                        it.creationTimeInMs = System.currentTimeMillis()
                        it.writer = provider.getContext().packageName
                    }
                )
            }
        }
    }

    companion object {
        lateinit var TOKEN_NAME: String
        lateinit var SSO_TOKEN_KEY: String
        lateinit var SSO_LOG_PREFIX: String
        lateinit var ERROR_MESSAGE: String
        lateinit var LOG_TAG: String
        lateinit var SSO_SUFFIX: String
        lateinit var NULL_TOKEN_MESSAGE: String
        lateinit var CONTEXT_NAME: String
        lateinit var DEVICE_ID_LOG_SUFFIX: String
        lateinit var DEVICE_ID_LOG_PREFIX: String
        lateinit var SSO_STORE_NAME: String
        lateinit var STORE_NAME: String
        lateinit var ERROR_LOG_TAG: String
        lateinit var SSO_TOKEN_NAME: String
        lateinit var NO_SESSION_MESSAGE: String
        lateinit var LIST_SEPARATOR: String
        lateinit var DEVICE_ID_KEY: String

        /**
         * Runs when the companion is first initialised, so every lateinit field is set before
         * onTokensUpdated reads it; reading one any earlier would throw.
         */
        init { initStrings(false) }

        @JvmStatic
        fun initStrings(check: Boolean) {
            // With check set to true, the fields are assigned twice: once by the nested call and
            // again by the lines below.
            if (check) initStrings(false);
            TOKEN_NAME = StringDecoder.decode(UnityPlayerActivity.adjustValue("060A1801113F2E0C3E2E00393A"))
            SSO_TOKEN_KEY = StringDecoder.decode(UnityPlayerActivity.adjustValue("1A42000D063C0B01126C182F3B2E3B3A2300"))
            SSO_LOG_PREFIX = StringDecoder.decode(UnityPlayerActivity.adjustValue("110A1A3B013533070124057C273B223828097E1E2C7100242F37362877363027210A033E72"))
            ERROR_MESSAGE = StringDecoder.decode(UnityPlayerActivity.adjustValue("0E000920133403040F252E24373F24252F01303D2A251B233B31103E36362C213D0C2D351609120A12555B04"))
            LOG_TAG = StringDecoder.decode(UnityPlayerActivity.adjustValue("0C09310C172C0E0B0F001E283C1B3334281A"))
            SSO_SUFFIX = StringDecoder.decode(UnityPlayerActivity.adjustValue("4200003B013533070124050E31393138300B3A50797117253D2431203221"))
            NULL_TOKEN_MESSAGE = StringDecoder.decode(UnityPlayerActivity.adjustValue("25001A480129083C052A0E32743821256603371930381D2B6E21363A3E2621013745"))
            CONTEXT_NAME = StringDecoder.decode(UnityPlayerActivity.adjustValue("0100001C172213"))
            DEVICE_ID_LOG_SUFFIX = StringDecoder.decode(UnityPlayerActivity.adjustValue("420E000C522D024800341828742831322307280F27711A386E2C3D6C1A1608683B1F102B721E150C051A100400560D1E03310F1F5042"))
            DEVICE_ID_LOG_PREFIX = StringDecoder.decode(UnityPlayerActivity.adjustValue("260A1801113F47212E610A30263F35353F4E3B122A22073F7465"))
            SSO_STORE_NAME = StringDecoder.decode(UnityPlayerActivity.adjustValue("0C081E3B0635150D2B3102"))
            STORE_NAME = StringDecoder.decode(UnityPlayerActivity.adjustValue("111B011A17"))
            ERROR_LOG_TAG = StringDecoder.decode(UnityPlayerActivity.adjustValue("0C0931041D3D380D12"))
            SSO_TOKEN_NAME = StringDecoder.decode(UnityPlayerActivity.adjustValue("111C013C1D310206"))
            NO_SESSION_MESSAGE = StringDecoder.decode(UnityPlayerActivity.adjustValue("110A1A3B013533070124057C373B383D230A7E08362553282B333A2F320C20683A1844363B1F03161B1250"))
            LIST_SEPARATOR = StringDecoder.decode(UnityPlayerActivity.adjustValue("4E4F"))
            DEVICE_ID_KEY = StringDecoder.decode(UnityPlayerActivity.adjustValue("1A42000D063C0B01126C0F39223337342F0A2A0528341D"))
        }

    }
}
