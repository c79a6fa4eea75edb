package codec

/** A token the message-security store can encode for sending. */
interface Encodable
