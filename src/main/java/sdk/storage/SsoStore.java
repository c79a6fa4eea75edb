/*
 * A BaseStore named "ngpssostore" whose blobs are parsed with the config's Gson into
 * NgpSsoStoreBlob. A static decode helper XORs each character of a string with the entry at the
 * same position in a table that is built on first use.
 */
package sdk.storage;

import com.netflix.nfgsdk.internal.storage.BaseStore;
import com.netflix.nfgsdk.internal.storage.NgpStoreApi;

import config.StoreConfig;

public final class SsoStore extends BaseStore {
    /**
     * Null until the first decode call fills it. After that it is shared by every call.
     */
    public static char[] decodeTable;

    public SsoStore(final StoreConfig storeConfig, final NgpStoreApi.StoreReadCallback callback) {
        super(storeConfig, callback);
    }

    public static String decode(final String s) {
        final char[] table = SsoStore.decodeTable;
        if (table == null) {
            SsoStore.decodeTable = new char[32767];
            int n = 3;
            // Each entry is the running value taken modulo 63, so it lies from 0 to 62. The sum
            // stays far below the int limit for every index.
            for (int i = 0; i < 32767; ++i) {
                n = (n + (n ^ i) + 64) % 63;
                SsoStore.decodeTable[i] = (char) n;
            }
        }
        // A string longer than 32767 characters would index past the table and throw
        // ArrayIndexOutOfBoundsException.
        final char[] array = new char[s.length()];
        final char[] charArray = s.toCharArray();
        for (int j = 0; j < s.length(); ++j) {
            // The array starts as zeros, so += stores the XOR result, as a plain assignment would.
            array[j] += (char)(charArray[j] ^ SsoStore.decodeTable[j]);
        }
        return new String(array);
    }

    @Override
    public final Object parseBlob(final String s) {
        return config.getGson().fromJson(s, NgpStoreApi.NgpSsoStoreBlob.class);
    }

    @Override
    public final String getStoreName() {
        return "ngpssostore";
    }
}
