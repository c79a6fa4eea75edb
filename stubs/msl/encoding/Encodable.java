/* Stand-in for the maker's message-security client library: an object that encodes itself. */
package msl.encoding;

import com.netflix.msl.io.MslEncoderException;

public interface Encodable {
    MslEncodedObject toMslObject(EncoderContext ctx, EncoderFormat format) throws MslEncoderException;

    byte[] encode(EncoderContext ctx, EncoderFormat format) throws MslEncoderException;
}
