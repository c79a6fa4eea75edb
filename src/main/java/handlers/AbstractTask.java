/*
 * Base for tasks built from an MslError. The constructor rejects any error whose code differs from
 * the subclass's typeCode, and it keeps the client for execute to use.
 */
package handlers;

import errors.MslError;

import app.net.message.MslClient;

public abstract class AbstractTask implements MslErrorTask {
    
    static String mismatchPrefix;
    static String mismatchMiddle;
    
    public final MslClient handler;
    
    static {
        initStrings(false);
    }
    
    public static void initStrings(final boolean b) {
        if (b) {
            initStrings(false);
        }
        
        AbstractTask.mismatchMiddle = LogoutTask.xorDecode("");
        AbstractTask.mismatchPrefix = LogoutTask.xorDecode("");
    }
    
    public AbstractTask(final MslError mslError, final MslClient handler) {
        // typeCode is called from the superclass constructor, before subclass fields are set. The
        // subclasses here return plain constants, so this call is sound.
        if (mslError.code != this.typeCode()) {
            throw new IllegalArgumentException(AbstractTask.mismatchPrefix + this.typeCode() + AbstractTask.mismatchMiddle + mslError.code);
        }
        
        java.util.Objects.toString(mslError.responseCode);
        
        this.handler = handler;
    }
    
    public abstract int typeCode();
}
