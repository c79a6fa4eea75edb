/*
 * Holds one device's identity inputs and builds the descriptive text that
 * DeviceIdProvider.generate later sanitizes into the body of the ESN. The constructor joins the
 * support checker's property bytes with the provisioning key into mixedKey, then calls buildData,
 * which reads appSecretKey, securityLevel and version. Those fields must therefore be assigned
 * before buildData runs. The static labels and prefixes are filled by initStrings when the class
 * loads, so they are ready before any instance exists. appendTypeSuffix is shared with
 * DeviceIdProvider so that both prefixes carry the same security-level suffix.
 */
package widevine.deviceid;

import android.os.Build;

import app.drm.error.WidevineSupportChecker;

import com.netflix.mediaclient.Log;
import com.netflix.mediaclient.util.CryptoUtils;
import com.netflix.mediaclient.util.StringUtils;

public final class DeviceFingerprint extends DeviceIdBase {
    static String TAG;

    static {
        // Runs once at class load, so every static label below is set before the constructor or
        // any static method can use it.
        initStrings(false);
    }

    /**
     * With true, it recurses once with false and then falls through, so the assignments run twice;
     * with false they run once. Each value comes from DeviceIdProvider.xorDecode, which also
     * triggers that class's static initialization.
     */
    public static void initStrings(boolean bApplyXOR) {
        if (bApplyXOR) {
            bApplyXOR = false;
            DeviceFingerprint.initStrings(bApplyXOR);
        }
        LOG_MANUFACTURER = DeviceIdProvider.xorDecode("");
        LOG_MANUFACTURER_SHORT = DeviceIdProvider.xorDecode("");
        MANUFACTURER_PREFIX_TYPE_SEVEN = DeviceIdProvider.xorDecode("");
        ESN_TYPE_PREFIX = DeviceIdProvider.xorDecode("");
        MANUFACTURER_PREFIX_TAG = DeviceIdProvider.xorDecode("");
        LOG_MODEL = DeviceIdProvider.xorDecode("");
        LOG_STRING_DATA_1 = DeviceIdProvider.xorDecode("");
        MANUFACTURER_PREFIX_TYPE_SIX = DeviceIdProvider.xorDecode("");
        LOG_MODEL_LONG = DeviceIdProvider.xorDecode("");
        INVALID_SYMBOLS_REGEXP = DeviceIdProvider.xorDecode("");
        TAG = DeviceIdProvider.xorDecode("");
        STRING_ID_SIG_SHORT_PADDING = DeviceIdProvider.xorDecode("");
        LOG_STRING_DATA_3 = DeviceIdProvider.xorDecode("");
        LOG_HASH = DeviceIdProvider.xorDecode("");
        MANUFACTURER_PREFIX_TYPE_TWO = DeviceIdProvider.xorDecode("");
        LOG_NULL_DS_KEY = DeviceIdProvider.xorDecode("");
        MANUFACTURER_PREFIX_TYPE_EIGHT = DeviceIdProvider.xorDecode("");
        MANUFACTURER_PREFIX_TYPE_THREE = DeviceIdProvider.xorDecode("");
        LOG_NULL_MIXED_KEY = DeviceIdProvider.xorDecode("");
        LOG_STRING_DATA_2 = DeviceIdProvider.xorDecode("");
    }

    /**
     * Always 1, set by the constructor; buildData and DeviceIdProvider.generate append their
     * manufacturer tag only when it equals 1.
     */
    public final int version;
    public final String appSecretKey;
    public final int securityLevel;
    /**
     * Becomes the MAC input in DeviceIdProvider.generate, which also exposes it as bytes without
     * copying it.
     */
    public final byte[] mixedKey;
    public final String deviceDesc;

    static String ESN_TYPE_PREFIX;
    static String MANUFACTURER_PREFIX_TAG;
    static String MANUFACTURER_PREFIX_TYPE_TWO;
    static String MANUFACTURER_PREFIX_TYPE_THREE;
    static String MANUFACTURER_PREFIX_TYPE_SIX;
    static String MANUFACTURER_PREFIX_TYPE_SEVEN;
    static String MANUFACTURER_PREFIX_TYPE_EIGHT;
    static String LOG_MANUFACTURER_SHORT;
    static String LOG_MANUFACTURER;
    static String LOG_MODEL;
    static String LOG_HASH;
    static String LOG_MODEL_LONG;
    static String INVALID_SYMBOLS_REGEXP;
    static String STRING_ID_SIG_SHORT_PADDING;
    static String LOG_STRING_DATA_1;
    static String LOG_STRING_DATA_2;
    static String LOG_STRING_DATA_3;
    static String LOG_NULL_MIXED_KEY;
    static String LOG_NULL_DS_KEY;

    /**
     * supportChecker must be non-null. If its propertyBytes is null, the helper call throws
     * IllegalStateException and no instance is created.
     */
    public DeviceFingerprint(byte[] macKeyProvision, int securityLevel, WidevineSupportChecker supportChecker) {
        this.version = 1;
        this.appSecretKey = supportChecker.propertyString;
        this.securityLevel = securityLevel;
        this.mixedKey = concatMacKeyProvisionAndDevIdHash(supportChecker.propertyBytes, macKeyProvision);
        // Must stay last, because buildData reads version, securityLevel and appSecretKey, which
        // are set above.
        this.deviceDesc = buildData();
    }

    /**
     * Returns keyBytes followed by bytes. For example, a 3-byte key and 2 extra bytes give a
     * 5-byte array, with the key at indexes 0 to 2 and the extra bytes at 3 and 4. When bytes is
     * null, keyBytes itself is returned rather than a copy.
     */
    public static byte[] concatMacKeyProvisionAndDevIdHash(byte[] keyBytes, byte[] bytes) {
        if (keyBytes == null) {
            throw new IllegalStateException(LOG_NULL_MIXED_KEY);
        }
        if (bytes == null) {
            if (Log.enabled) {
                Log.debugFormatted(TAG, LOG_NULL_DS_KEY, new Object[]{keyBytes.length, CryptoUtils.toHex(keyBytes)});
            }
            return keyBytes;
        }
        Log.debugFormatted(TAG, LOG_STRING_DATA_2, new Object[]{keyBytes.length, CryptoUtils.toHex(keyBytes)});
        Log.debugFormatted(TAG, LOG_STRING_DATA_1, new Object[]{bytes.length, CryptoUtils.toHex(bytes)});
        // Sized to the sum of both lengths, so the two arraycopy calls fill it exactly with no
        // gap.
        byte[] merged = new byte[keyBytes.length + bytes.length];

        System.arraycopy(keyBytes, 0, merged, 0, keyBytes.length);
        System.arraycopy(bytes, 0, merged, keyBytes.length, bytes.length);

        if (Log.enabled) {
            Log.debugFormatted(TAG, LOG_STRING_DATA_3, new Object[]{merged.length, CryptoUtils.toHex(merged)});
        }
        return merged;
    }

    /**
     * Maps securityLevel values 2, 3, 6, 7 and 8 to their own suffixes. Any other level appends
     * nothing and leaves the builder unchanged.
     */
    public final void appendTypeSuffix(StringBuilder sb) {
        switch (this.securityLevel) {
            case 2: {
                sb.append(MANUFACTURER_PREFIX_TYPE_TWO);
                return;
            }
            case 3: {
                sb.append(MANUFACTURER_PREFIX_TYPE_THREE);
                return;
            }
            case 6: {
                sb.append(MANUFACTURER_PREFIX_TYPE_SIX);
                return;
            }
            case 7: {
                sb.append(MANUFACTURER_PREFIX_TYPE_SEVEN);
                return;
            }
            case 8: {
                sb.append(MANUFACTURER_PREFIX_TYPE_EIGHT);
                return;
            }
        }
    }

    /**
     * Result is the type prefix, the security suffix, the tag (when version is 1), the sanitized
     * manufacturer-and-model text, and then appSecretKey.
     */
    public final String buildData() {
        StringBuilder sb = new StringBuilder(ESN_TYPE_PREFIX);
        appendTypeSuffix(sb);
        if(version==1) {
            sb.append(MANUFACTURER_PREFIX_TAG);
        }
        if (Log.enabled) {
            Log.debug(TAG, LOG_MANUFACTURER + Build.MANUFACTURER);
            Log.debug(TAG, LOG_MODEL + Build.MODEL);
        }
        // Models longer than 45 chars keep only their first 45; for example, a 50-char model keeps
        // indexes 0 to 44.
        int stringIdMaxLength = 45;
        String model = Build.MODEL;
        String modelPart;
        if (model.length() > stringIdMaxLength) {
            modelPart = model.substring(0, stringIdMaxLength);
            if (Log.enabled) {
                Log.debug(TAG, LOG_MODEL_LONG + modelPart);
            }
            model = modelPart;
        }
        StringBuilder modelBuilder = new StringBuilder();
        String manufacturer = Build.MANUFACTURER;
        String logPrefix = LOG_MANUFACTURER_SHORT;
        String manufacturerPart = manufacturer;
        if (Log.enabled) {
            Log.debug(TAG, logPrefix + manufacturer + "");
        }
        // A manufacturer shorter than 5 chars gets padding before the cut below. For example, "LG"
        // becomes "LG" plus the padding, and then only its first 5 chars are kept.
        if (manufacturerPart.length() < 5) {
            manufacturerPart = manufacturerPart + STRING_ID_SIG_SHORT_PADDING;
        }
        if (Log.enabled) {
            Log.debug(TAG, logPrefix + manufacturerPart + "");
        }
        // Math.min keeps substring in range if the value is still shorter than 5 chars after
        // padding.
        manufacturerPart = manufacturerPart.substring(0, Math.min(5, manufacturerPart.length()));
        if (Log.enabled) {
            Log.debug(TAG, logPrefix + manufacturerPart + "");
        }
        String replacement = DeviceIdBase.INVALID_SYMBOL_REPLACEMENT;
        String cleanManufacturer;
        if (manufacturerPart == null) {
            cleanManufacturer = "";
        } else {
            cleanManufacturer = manufacturerPart.replaceAll(INVALID_SYMBOLS_REGEXP, replacement);
        }
        if (Log.enabled) {
            Log.debug(TAG, logPrefix + cleanManufacturer + "");
        }
        modelBuilder.append(cleanManufacturer);
        if (model != null) {
            // Trimming happens before replacement, so leading and trailing spaces are dropped
            // rather than turned into replacement symbols.
            modelPart = model.trim().replaceAll(INVALID_SYMBOLS_REGEXP, replacement);
        }
        else {
            modelPart = "";
        }
        modelBuilder.append(modelPart);
        modelPart = modelBuilder.toString();
        if (Log.enabled) {
            String hashLabel = LOG_HASH;
            Log.debug(TAG, hashLabel + modelPart);
        }
        // sanitize then upper-cases the joined text and turns any char that is not a letter,
        // digit, '-' or '=' into '='.
        sb.append(DeviceIdBase.sanitize(modelPart));
        sb.append("");
        // appSecretKey is appended as is, without sanitizing; a null value appends the text
        // "null".
        sb.append(appSecretKey);
        return sb.toString();
    }
}
