/*
 * Default-scheme authentication data holding an identity and a second string, schemeData, that
 * RsaEntityAuthFactory uses as the key-pair ID. The constructor reads both strings from the
 * encoded payload and createPayload writes them back under the same keys. Equality adds both
 * strings to the scheme check, and the hash combines the scheme hash with them. Also supplies the
 * decodeString used across these entity classes to fill their static strings.
 */
package msl.entity;

import app.error.MslErrorCode;
import com.netflix.msl.MslEncodingException;
import com.netflix.msl.io.MslEncoderException;
import msl.crypto.MslUtils;
import msl.encoding.EncoderContext;
import msl.encoding.EncoderFormat;
import msl.encoding.MslEncodedObject;

public final class StandardAuthData extends EntityAuthData {
    static String errorLog;
    static String nameKey;
    static String identityKey;

    static {
        initStrings6(false);
    }

    public StandardAuthData(MslEncodedObject entityAuthdata) throws MslEncodingException {
        super(EntityAuthScheme.defaultScheme);
        try {
            // identity is read from nameKey and schemeData from identityKey; createPayload writes
            // each back under that same key, so parsing and encoding round-trip.
            identity = entityAuthdata.getString(nameKey);
            schemeData = entityAuthdata.getString(identityKey);
        } catch (MslEncoderException encoderException) {
            throw new MslEncodingException(MslErrorCode.ENCODING_ERROR, MslUtils.formatDetails(errorLog, entityAuthdata), encoderException);
        }
    }

    //region Overridden Methods

    @Override
    public final String getIdentity() {
        return identity;
    }

    @Override
    public final MslEncodedObject createPayload(EncoderContext encoderContext, EncoderFormat format) {
        MslEncodedObject payload = encoderContext.createObject();
        payload.put(identity, nameKey);
        payload.put(schemeData, identityKey);
        return payload;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof StandardAuthData)) {
            return false;
        }

        StandardAuthData eia = (StandardAuthData) other;
        // super.equals compares schemes, which the constructor sets to defaultScheme for both, so
        // the two strings decide.
        return super.equals(other) && identity.equals(eia.identity) && schemeData.equals(eia.schemeData);
    }

    @Override
    public final int hashCode() {
        // Uses the same scheme and strings that equals compares, so equal objects hash alike.
        return super.hashCode() ^ (identity + "" + schemeData).hashCode();
    }
    //endregion

    public static void initStrings6(boolean update) {
        if (update) {
            initStrings6(false);
        }

        identityKey = decodeString("");
        nameKey = decodeString("");
        errorLog = decodeString("");
    }

    public static char[] keyTable;

    // Strings are XOR-ed with a lazily generated key table.
    public static String decodeString(String string) {
        // The table is built on the first call and reused; it has Short.MAX_VALUE entries, so
        // input must be shorter than that many characters.
        if (keyTable == null) {
            int magicValue = 3;
            keyTable = new char[Short.MAX_VALUE];
            for (int i = 0; i < Short.MAX_VALUE; i++) {
                magicValue = (magicValue + (magicValue ^ i) + 40) % 63;
                keyTable[i] = (char) magicValue;
            }
        }
        char[] myString = new char[string.length()];
        char[] chars = string.toCharArray();

        for (int i = 0; i < string.length(); i++) {
            myString[i] += (char) (chars[i] ^ keyTable[i]);
        }

        return new String(myString);
    }

    //region Fields
    public final String identity;
    public final String schemeData;
    //endregion
}
