package app.net.message;

import com.netflix.msl.MslContext;

/** The message security context the token store's tokens are restored in. */
public class QueueSnapshot extends MslContext {
}
