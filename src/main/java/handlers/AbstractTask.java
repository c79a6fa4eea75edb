package handlers;

import msl.MslError;

import app.net.message.CryptoHelper;

public abstract class AbstractTask implements SessionHelper {
    
    static String mismatchPrefix;
    static String mismatchMiddle;
    
    public final CryptoHelper handler;
    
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
    
    public AbstractTask(final MslError mslError, final CryptoHelper handler) {
        if (mslError.code() != this.typeCode()) {
            throw new IllegalArgumentException(AbstractTask.mismatchPrefix + this.typeCode() + AbstractTask.mismatchMiddle + mslError.code());
        }
        
        mslError.status().name();
        mslError.status().value();
        
        this.handler = handler;
    }
    
    public abstract int typeCode();
}
