/*
 * Turns the DeviceFingerprint built in the constructor into the final device ids and stores them.
 * generate sanitizes the fingerprint description and derives a hash by running a MAC over mixedKey
 * with a fixed key. From these it composes stringId, the signature string, the model text and the
 * DS prefix, then writes the ids to shared preferences and registers the ESN with the logger.
 * xorDecode is also called by other classes' static initializers, so its table is built lazily on
 * first use.
 */
package widevine.deviceid;

import android.content.Context;

import app.crypto.ServiceDefaults;
import app.drm.error.WidevineSupportChecker;

import com.netflix.cl.Logger;
import com.netflix.cl.model.context.Esn;
import com.netflix.mediaclient.Log;
import com.netflix.mediaclient.util.CryptoUtils;
import com.netflix.mediaclient.util.SharedPrefsUtils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class DeviceIdProvider {
    public final Context context;
    public final DeviceFingerprint generator;

    static String TAG;
    static String CHARSET_NAME;
    static String MAC_KEY;
    static String PACKAGE_TAG;
    static String PACKAGE_VERSION;
    static String MACCALGORITH;
    static String LOG_MAC;
    static String LOG_HASHED;
    static String LOG_DEV_STRING;
    static String LOG_ERROR_MAC;
    static String ERROR_MESSAGE_1;
    static String DEV_ID_TAIL;
    static String MANUFACTURER_PREFIX_TAIL;
    static String IDPREFKEY;
    static String DEVICEIDPREFKEY;

    public static void initStrings(boolean bApplyXOR) {
        if (bApplyXOR) {
            bApplyXOR = false;
            initStrings(bApplyXOR);
        }
        TAG = xorDecode("");
        CHARSET_NAME = xorDecode("");
        MAC_KEY = xorDecode("");
        MANUFACTURER_PREFIX_TAIL = xorDecode("");
        PACKAGE_VERSION = xorDecode("");
        LOG_HASHED = xorDecode("");
        ERROR_MESSAGE_1 = xorDecode("");
        IDPREFKEY = xorDecode("");
        LOG_ERROR_MAC = xorDecode("");
        PACKAGE_TAG = xorDecode("");
        DEVICEIDPREFKEY = xorDecode("");
        LOG_DEV_STRING = xorDecode("");
        MACCALGORITH = xorDecode("");
        LOG_MAC = xorDecode("");
        DEV_ID_TAIL = xorDecode("");
    }
    public static char[] xorTable;
    // XORs each char with a table that is generated on first use.
    public static String xorDecode(String text) {
        // Built on first call with 32767 entries, each taken from a running seed kept modulo 63.
        // Input longer than the table would throw ArrayIndexOutOfBoundsException.
        if(xorTable == null) {
            xorTable = new char[32767];
            int seed = 3;
            for (int i = 0; i < xorTable.length; i++) {
                seed = (seed + (seed ^ i) + 22) % 63;
                xorTable[i] = (char) seed;
            }
        }
        char[] res = new char[text.length()];
        char[] textChars = text.toCharArray();
        for(int i = 0; i < text.length(); ++i) {
            // res starts as all zeros, so += acts as plain assignment of the XORed char.
            res[i] += textChars[i] ^ xorTable[i];
        }
        return new String(res);
    }

    static {
        initStrings(false);
    }

    /**
     * context is stored first because createGenerator reads this.context.
     */
    public DeviceIdProvider(Context context, int securityLevel, WidevineSupportChecker supportChecker) {
        this.context = context;
        this.generator = createGenerator(securityLevel, supportChecker);
    }

    /**
     * Mutates and returns the single generator object. Each call recomputes every id and
     * overwrites the stored preferences.
     */
    public DeviceFingerprint generate() {
        DeviceFingerprint fingerprint = this.generator;
        Context ctx = this.context;
        fingerprint.encodedId = DeviceIdBase.sanitize(fingerprint.deviceDesc);
        // bytes and keyBytes both alias mixedKey; no copy is made.
        byte[] keyBytes = fingerprint.bytes = fingerprint.mixedKey;

        if (Log.enabled) {
            Log.debug(TAG, LOG_MAC+CryptoUtils.toHex(fingerprint.bytes));
            String prefix = ServiceDefaults.ESN_PREFIX;
            Log.debug(TAG, LOG_HASHED);
        }

        String hash;
        try {
            hash = ServiceDefaults.ESN_PREFIX;
            // The MAC key is MAC_KEY encoded with CHARSET_NAME, and MACCALGORITH names the
            // algorithm for both the key spec and Mac.getInstance.
            SecretKeySpec keySpec = new SecretKeySpec(MAC_KEY.getBytes(CHARSET_NAME), MACCALGORITH);
            Mac mac = Mac.getInstance(MACCALGORITH);
            mac.init(keySpec);
            hash = CryptoUtils.toHex(mac.doFinal(keyBytes));
            hash = DeviceIdBase.sanitize(hash);
        } catch (Throwable e) {
            Log.errorFormatted(TAG, LOG_ERROR_MAC, new Object[]{e});
            hash = CryptoUtils.toHex(fingerprint.bytes);
            hash = DeviceIdBase.sanitize(hash);
        }

        // Layout: ESN prefix, sanitized description, tail, the char '0', then the hash.
        fingerprint.stringId = DeviceIdBase.ESN_PREFIX+fingerprint.encodedId+DeviceIdBase.ESN_TAIL+'0'+hash;
        Log.debugFormatted(TAG, ERROR_MESSAGE_1, new Object[]{fingerprint.stringId});
        fingerprint.stringIdSignature = DeviceIdFormatter.format(new DeviceIdParams(fingerprint.appSecretKey, hash));
        fingerprint.deviceModel = DeviceIdBase.buildManufacturerModel();
        if (Log.enabled) {
            Log.debug(TAG, LOG_DEV_STRING+fingerprint.deviceModel+"");
        }

        // Built like the buildData prefix, but with DEV_ID_TAIL and MANUFACTURER_PREFIX_TAIL; the
        // same version check gates the tail.
        StringBuilder prefixBuilder = new StringBuilder(DeviceIdBase.ESN_PREFIX);
        prefixBuilder.append(DEV_ID_TAIL);
        fingerprint.appendTypeSuffix(prefixBuilder);
        if(fingerprint.version==1) {
            prefixBuilder.append(MANUFACTURER_PREFIX_TAIL);
        }
        fingerprint.stringIdForDs = prefixBuilder.toString();
        if(fingerprint.stringIdForDs.endsWith("")) {
            int end = fingerprint.stringIdForDs.lastIndexOf("") + 1;
            if (end > 0 && end <= fingerprint.stringIdForDs.length()) {
                fingerprint.stringIdForDs = fingerprint.stringIdForDs.substring(0, end);
            }
        }

        // The old id is read before being overwritten, so previousID keeps the value from the
        // prior run, or null on first run.
        fingerprint.previousID = SharedPrefsUtils.getStringPref(ctx, IDPREFKEY, null);
        SharedPrefsUtils.setStringPref(ctx, IDPREFKEY, fingerprint.stringId);
        Logger.INSTANCE.addContext(new Esn(fingerprint.stringId));
        SharedPrefsUtils.getStringPref(ctx, DEVICEIDPREFKEY, null);
        SharedPrefsUtils.setStringPref(ctx, DEVICEIDPREFKEY, fingerprint.stringIdSignature);
        Log.debugFormatted(PACKAGE_TAG, PACKAGE_VERSION, this.context.getPackageName(), this.generator.stringId);
        return this.generator;
    }

    public DeviceFingerprint createGenerator(int securityLevel, WidevineSupportChecker supportChecker) {
        // The device key string is turned into bytes with the platform default charset and becomes
        // the extra half of mixedKey.
        return new DeviceFingerprint(com.netflix.nfgsdk.internal.SdkContext.getInstance(this.context.getApplicationContext()).getDeviceKey().getBytes(), securityLevel, supportChecker);
    }
}
