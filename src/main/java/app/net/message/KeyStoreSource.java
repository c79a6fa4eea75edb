package app.net.message;

/** A store of the servers' public keys that entity authentication reads. */
public interface KeyStoreSource {
}
