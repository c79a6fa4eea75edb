package com.netflix.mediaclient.service.msl.client;

/** Exception to handle profile switch failure */
public class ProfileSwitchFailedException extends RuntimeException {
    public static char[] decodeKeyTable;

    /**
     * Decode an encoded string by XOR with a generated key table.
     *
     * @param encodedString Encoded string.
     * @return Decoded string.
     */
    public static String decodeString(String encodedString) {
        if (decodeKeyTable == null) {
            decodeKeyTable = new char[0x8000 - 1];
            char c = 3;
            for (int i = 0; i < decodeKeyTable.length; ++i) {
                c = (char) ((c + (c ^ i) + 0x28) % 0x3f);
                decodeKeyTable[i] = c;
            }
        }

        char[] dst = new char[encodedString.length()];
        char[] ca = encodedString.toCharArray();
        for (int k = 0; k < encodedString.length(); k++) {
            dst[k] += (char) (ca[k] ^ decodeKeyTable[k]);
        }
        return new String(dst);
    }
}
