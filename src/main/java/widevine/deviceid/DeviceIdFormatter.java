/*
 * Builds the signature string stored under DEVICEIDPREFKEY. It joins a Widevine flag label, a
 * systemId label and a deviceId label, each followed by its value from DeviceIdParams. A regex
 * Pattern is compiled once from the same labels, in the same order as format writes them.
 */
package widevine.deviceid;

import java.util.regex.Pattern;

abstract class DeviceIdFormatter {
    private static String SYSTEM_ID_DEVICE_ID_SEPARATOR = "";
    private static String WIDEVINE_FLAG = "isWidevine";
    private static String SYSTEM_ID = "systemId";
    private static String DEVICE_ID = "deviceId";


    /**
     * Compiled in the static initializer, after the label fields above are assigned, because
     * static fields initialize in textual order.
     */
    private static final Pattern pattern = Pattern.compile(
            "" + WIDEVINE_FLAG + DeviceIdProvider.xorDecode("") + SYSTEM_ID_DEVICE_ID_SEPARATOR +
                    SYSTEM_ID + DeviceIdProvider.xorDecode("") + SYSTEM_ID_DEVICE_ID_SEPARATOR +
                    DEVICE_ID + DeviceIdProvider.xorDecode(""));

    /**
     * Values are joined by string concatenation, so a null systemId or deviceId appears as the
     * text "null" rather than causing an exception.
     */
    public static String format(DeviceIdParams params) {
        StringBuilder sb = new StringBuilder();
        sb.append(WIDEVINE_FLAG + "" + DeviceIdProvider.xorDecode(""));
        sb.append(SYSTEM_ID_DEVICE_ID_SEPARATOR + SYSTEM_ID + "" + params.systemId);
        sb.append(SYSTEM_ID_DEVICE_ID_SEPARATOR + DEVICE_ID + "" + params.deviceId);
        return sb.toString();
    }
}
