/* Stand-in for the maker's message-security client library: a token source the object parser reads from. */
package codec;

import com.netflix.msl.io.MslEncoderParseException;

public interface Reader {
    /** The element count the encoding declares for the current container, -1 if it declares none. */
    int getExpectedLength();

    void checkSelfDescribeTag() throws MslEncoderParseException;
}
