/* Stand-in for the maker's message-security client library: the encodings a message may use. */
package msl.encoding;

public enum EncoderFormat {
    JSON,
    CBOR;

    public static final EncoderFormat DEFAULT = JSON;
}
