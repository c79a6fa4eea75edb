/* Stand-in for the maker's message-security client library: the shared CBOR parser factory (Jackson). */
package codec;

import com.fasterxml.jackson.dataformat.cbor.CBORFactory;

public final class CborFactoryProvider {
    private static final CBORFactory FACTORY = new CBORFactory();

    public static CBORFactory getFactory() {
        return FACTORY;
    }
}
