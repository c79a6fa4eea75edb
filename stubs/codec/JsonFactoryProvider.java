/* Stand-in for the maker's message-security client library: the shared JSON parser factory (Jackson). */
package codec;

import com.fasterxml.jackson.core.JsonFactory;

public final class JsonFactoryProvider {
    private static final JsonFactory FACTORY = new JsonFactory();

    public static JsonFactory getFactory() {
        return FACTORY;
    }
}
