/*
 * Stand-in for the user id token of the maker's message-security client library: a user's token, bound to
 * the master token whose serial number it carries, encoded as a plain object (not signed).
 */
package tokens;

import com.netflix.msl.MslContext;
import com.netflix.msl.io.MslEncoderException;
import msl.encoding.Encodable;
import msl.encoding.EncoderContext;
import msl.encoding.EncoderFormat;
import msl.encoding.MslEncodedObject;

/**
 * Holds only the two serial numbers. The library's token also carries renewal and expiration times
 * and the user it names, which nothing here can supply.
 */
public class UserIdToken implements Encodable {
    public final long serialNumber;
    public final long masterSerialNumber;

    public UserIdToken(long serialNumber, MasterToken masterToken) {
        this.serialNumber = serialNumber;
        this.masterSerialNumber = masterToken.serialNumber;
    }

    public UserIdToken(MslEncodedObject mo, MasterToken masterToken, MslContext ctx) throws MslEncoderException {
        this.serialNumber = mo.getLong("serialnumber");
        this.masterSerialNumber = mo.getLong("mtserialnumber");
        if (masterToken == null || masterToken.serialNumber != masterSerialNumber)
            throw new MslEncoderException("user id token not bound to the master token");
    }

    public boolean isBoundTo(MasterToken masterToken) {
        return masterToken != null && masterToken.serialNumber == masterSerialNumber;
    }

    @Override
    public MslEncodedObject toMslObject(EncoderContext ctx, EncoderFormat format) {
        return ctx.createObject().put(serialNumber, "serialnumber").put(masterSerialNumber, "mtserialnumber");
    }

    @Override
    public byte[] encode(EncoderContext ctx, EncoderFormat format) throws MslEncoderException {
        return ctx.encodeObject(toMslObject(ctx, format), format);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UserIdToken && ((UserIdToken) o).serialNumber == serialNumber
                && ((UserIdToken) o).masterSerialNumber == masterSerialNumber;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(serialNumber) * 31 + Long.hashCode(masterSerialNumber);
    }
}
