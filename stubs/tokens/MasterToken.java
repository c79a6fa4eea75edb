/*
 * Stand-in for the master token of the maker's message-security client library: the serial and sequence
 * numbers that identify the device's session with the server, encoded as a plain object (not signed).
 */
package tokens;

import com.netflix.msl.MslContext;
import com.netflix.msl.io.MslEncoderException;
import msl.encoding.Encodable;
import msl.encoding.EncoderContext;
import msl.encoding.EncoderFormat;
import msl.encoding.MslEncodedObject;

public class MasterToken implements Encodable {
    public final long serialNumber;
    public final long sequenceNumber;

    public MasterToken(long serialNumber, long sequenceNumber) {
        this.serialNumber = serialNumber;
        this.sequenceNumber = sequenceNumber;
    }

    public MasterToken(MslContext ctx, MslEncodedObject mo) throws MslEncoderException {
        this(mo.getLong("serialnumber"), mo.getLong("sequencenumber"));
    }

    /**
     * Compares sequence numbers only. The library's version also allows for sequence numbers
     * wrapping around, and on equal numbers it compares expiration times, which this stub does not
     * hold.
     */
    public boolean isNewerThan(MasterToken other) {
        return sequenceNumber > other.sequenceNumber;
    }

    @Override
    public MslEncodedObject toMslObject(EncoderContext ctx, EncoderFormat format) {
        return ctx.createObject().put(serialNumber, "serialnumber").put(sequenceNumber, "sequencenumber");
    }

    @Override
    public byte[] encode(EncoderContext ctx, EncoderFormat format) throws MslEncoderException {
        return ctx.encodeObject(toMslObject(ctx, format), format);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MasterToken && ((MasterToken) o).serialNumber == serialNumber
                && ((MasterToken) o).sequenceNumber == sequenceNumber;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(serialNumber) * 31 + Long.hashCode(sequenceNumber);
    }
}
