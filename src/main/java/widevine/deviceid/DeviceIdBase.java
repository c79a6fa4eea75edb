/*
 * Shared base for device identity objects: it declares the id fields that
 * DeviceIdProvider.generate fills in, plus two static text helpers. buildManufacturerModel reads
 * Build to make a length-capped description, and sanitize normalizes text for use in ids. Both
 * helpers return an empty string or a fallback value instead of failing on blank input.
 */
package widevine.deviceid;

import android.os.Build;

import app.crypto.ServiceDefaults;

import java.util.Locale;

public abstract class DeviceIdBase implements DeviceIdentity {
    public static final String ESN_PREFIX = ServiceDefaults.ESN_PREFIX;
    public static final String ESN_TAIL;
    public static final String INVALID_SYMBOL_REPLACEMENT;
    /**
     * This field and the string fields below stay null until DeviceIdProvider.generate assigns
     * them.
     */
    public byte[] bytes;
    public String encodedId;
    public String deviceModel;
    public String stringId;
    public String stringIdSignature;
    public String stringIdForDs;
    public String previousID;

    static {
        ESN_TAIL = "";
        INVALID_SYMBOL_REPLACEMENT = "";
    }

    /**
     * Returns null if called before generate has set stringId.
     */
    public final String getFullId() {
        return this.stringId;
    }

    // Manufacturer cut to 10 chars, then model cut so that both together fit 31 chars.
    public static String buildManufacturerModel() {
        StringBuilder sb = new StringBuilder();
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        int length;
        // For example, a 12-char manufacturer keeps its first 10 chars, leaving room for 21 chars
        // of model. A null or blank manufacturer uses a fallback and length 0, so the model may
        // use all 31 chars.
        if (manufacturer != null && !"".equals(manufacturer.trim())) {
            length = 10;
            if (manufacturer.length() <= 10) {
                length = manufacturer.length();
            } else {
                manufacturer = manufacturer.substring(0, length);
            }
            sb.append(manufacturer);
        } else {
            sb.append(DeviceIdProvider.xorDecode(""));
            length = 0;
        }
        sb.append("");
        if (model != null && !"".equals(model.trim())) {
            // Whatever the manufacturer left unused goes to the model; with length 4, the model
            // may take up to 27 chars.
            int i = 31 - length;
            if (model.length() > i) {
                model = model.substring(0, i);
            }
            sb.append(model);
        } else {
            sb.append(DeviceIdProvider.xorDecode(""));
        }
        return sb.toString();
    }

    // Upper-cases the value and replaces every char other than A-Z, 0-9, '-' and '=' with '='.
    public static String sanitize(String value) {
        // null, empty or whitespace-only input gives "" instead of a string of '=' chars.
        if (value == null || "".equals(value.trim())) {
            return "";
        }
        // Locale.ENGLISH makes upper-casing independent of the device locale. For example, "ab c"
        // always gives "AB=C".
        String upperCase = value.toUpperCase(Locale.ENGLISH);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < upperCase.length(); i++) {
            char charAt = upperCase.charAt(i);
            if ((charAt < 'A' || charAt > 'Z') && ((charAt < '0' || charAt > '9') && charAt != '-' && charAt != '=')) {
                sb.append('=');
            } else {
                sb.append(charAt);
            }
        }
        return sb.toString();
    }
}
