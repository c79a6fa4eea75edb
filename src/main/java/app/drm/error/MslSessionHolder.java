/*
 * Holds one process-wide ExecuteContinuation. init builds it from the tracker, ESN provider,
 * session manager and init data, stores it and starts it. A second call to init throws
 * IllegalStateException. Every static method except initStrings is synchronized on the class, the
 * same monitor HeartbeatManager and HeartbeatTask lock when they read the public field directly.
 */
package app.drm.error;

import android.media.UnsupportedSchemeException;

import app.drm.InitData;
import app.drm.WidevineEsnProvider;
import app.lifecycle.ActivityLifecycleTracker;

import com.netflix.mediaclient.Log;

public abstract class MslSessionHolder {
    static String endMessage;
    /**
     * Null until init succeeds in building an instance. Other classes read it directly inside
     * synchronized (MslSessionHolder.class) blocks.
     */
    public static ExecuteContinuation instance;
    static String alreadyInitMessage;
    static String tagSession;
    static String startMessage;
    static String notInitMessage;
    static String sessionMessage;
    static String tagLifecycle;

    static {
        initStrings(false);
    }

    public static synchronized ExecuteContinuation getInstance() {
        return MslSessionHolder.instance;
    }

    /**
     * Only n == 1 returns the field, which may still be null before init. Any other n throws even
     * after init has run.
     */
    public static synchronized ExecuteContinuation getInstanceChecked(final int n) {
        if (n != 1) {
            throw new IllegalStateException(MslSessionHolder.notInitMessage);
        }
        return MslSessionHolder.instance;
    }

    public static synchronized void init(final ActivityLifecycleTracker activityLifecycleTracker, final WidevineEsnProvider widevineEsnProvider, final DrmSessionManager authFactoryBase, final InitData initData) throws UnsupportedSchemeException {
        if (MslSessionHolder.instance != null) {
            throw new IllegalStateException(MslSessionHolder.alreadyInitMessage);
        }
        Log.debug(MslSessionHolder.tagLifecycle, MslSessionHolder.startMessage);
        // Stored before start runs. If the constructor throws, the field stays null. If start
        // throws, the field stays set and a later init reports the already-initialized error.
        final ExecuteContinuation instance = MslSessionHolder.instance = new ExecuteContinuation(activityLifecycleTracker, widevineEsnProvider, authFactoryBase, initData);
        Log.debug(MslSessionHolder.tagSession, MslSessionHolder.sessionMessage);
        instance.start(false);
        Log.debug(MslSessionHolder.tagLifecycle, MslSessionHolder.endMessage);
    }

    public static void initStrings(final boolean b) {
        if (b) {
            initStrings(false);
        }
        MslSessionHolder.notInitMessage = WidevineSupportChecker.decodeString("");
        MslSessionHolder.tagSession = WidevineSupportChecker.decodeString("");
        MslSessionHolder.tagLifecycle = WidevineSupportChecker.decodeString("");
        MslSessionHolder.sessionMessage = WidevineSupportChecker.decodeString("");
        MslSessionHolder.startMessage = WidevineSupportChecker.decodeString("");
        MslSessionHolder.endMessage = WidevineSupportChecker.decodeString("");
        MslSessionHolder.alreadyInitMessage = WidevineSupportChecker.decodeString("");
    }
}
