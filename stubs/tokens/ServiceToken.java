/*
 * Stand-in for a service token of the maker's message-security client library: named data, optionally
 * bound to a master token and a user id token (-1: not bound), encoded as a plain object (not encrypted).
 */
package tokens;

import com.netflix.msl.MslContext;
import com.netflix.msl.io.MslEncoderException;
import msl.crypto.CryptoContext;
import msl.encoding.Encodable;
import msl.encoding.EncoderContext;
import msl.encoding.EncoderFormat;
import msl.encoding.MslEncodedObject;

public class ServiceToken implements Encodable {
    public final String name;
    public final String data;
    public final long masterSerialNumber;
    public final long userIdSerialNumber;

    public ServiceToken(String name, String data, MasterToken masterToken, UserIdToken userIdToken) {
        this.name = name;
        this.data = data;
        this.masterSerialNumber = masterToken != null ? masterToken.serialNumber : -1L;
        this.userIdSerialNumber = userIdToken != null ? userIdToken.serialNumber : -1L;
    }

    /**
     * cryptoContext is ignored here. The library uses it to verify the token's signature and to
     * decrypt encrypted data. The check that the token is bound to the given tokens does match the
     * library.
     */
    public ServiceToken(MslContext ctx, MslEncodedObject mo, MasterToken masterToken, UserIdToken userIdToken,
            CryptoContext cryptoContext) throws MslEncoderException {
        this(mo.getString("name"), mo.getString("data"), masterToken, userIdToken);
        if (mo.getLong("mtserialnumber") != masterSerialNumber || mo.getLong("uitserialnumber") != userIdSerialNumber)
            throw new MslEncoderException("service token bound to other tokens");
    }

    public boolean isMasterTokenBound() {
        return masterSerialNumber != -1L;
    }

    public boolean isUserIdTokenBound() {
        return userIdSerialNumber != -1L;
    }

    public boolean isBoundToMasterToken(MasterToken masterToken) {
        return masterToken != null && masterToken.serialNumber == masterSerialNumber;
    }

    public boolean isBoundToUserIdToken(UserIdToken userIdToken) {
        return userIdToken != null && userIdToken.serialNumber == userIdSerialNumber;
    }

    @Override
    public MslEncodedObject toMslObject(EncoderContext ctx, EncoderFormat format) {
        return ctx.createObject().put(name, "name").put(data, "data").put(masterSerialNumber, "mtserialnumber")
                .put(userIdSerialNumber, "uitserialnumber");
    }

    @Override
    public byte[] encode(EncoderContext ctx, EncoderFormat format) throws MslEncoderException {
        return ctx.encodeObject(toMslObject(ctx, format), format);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ServiceToken))
            return false;
        ServiceToken t = (ServiceToken) o;
        return name.equals(t.name) && masterSerialNumber == t.masterSerialNumber && userIdSerialNumber == t.userIdSerialNumber;
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + Long.hashCode(masterSerialNumber) * 7 + Long.hashCode(userIdSerialNumber);
    }
}
