/*
 * Gates a start action on a list of pluggable condition checks. Subclasses supply currentCount and
 * setActive. Callers register checks with addListener, call markInitialized, then call
 * checkAndStart, which activates the waiter only when checkConditions passes. checkConditions
 * refuses before initialization and after stopped is set, and passes outright when no checks are
 * registered. Otherwise it passes as soon as any one check returns true, handing each check the
 * current count and the construction-time start stamp. Log texts live in static fields that
 * initStrings fills from the static initializer.
 */
package app.waiter;

import com.netflix.mediaclient.Log;

import conditions.ConditionCheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ConditionWaiter
{
    static String noListenersMessage;
    static String defaultTag;
    static String listenerCountPrefix;
    static String notInitializedMessage;
    static String alreadyStoppedMessage;
    static String defaultLogTag;
    protected String tag;
    /**
     * Taken once at construction from time.Clock and passed unchanged to every check as its start
     * time.
     */
    protected long startTime;
    protected AtomicBoolean stopped;
    protected AtomicBoolean initialized;
    /**
     * The synchronized wrapper makes add and size thread-safe, but iteration still needs the
     * explicit lock taken in checkConditions.
     */
    protected List<ConditionCheck> listeners;
    
    public ConditionWaiter() {
        this.tag = ConditionWaiter.defaultLogTag;
        this.startTime = time.Clock.instance.now();
        this.stopped = new AtomicBoolean(false);
        this.initialized = new AtomicBoolean(false);
        this.listeners = Collections.synchronizedList(new ArrayList<ConditionCheck>());
        this.tag = ConditionWaiter.defaultTag;
    }
    
    /**
     * With force true the assignments run twice, once through the recursive call and then here;
     * the resulting field values are the same either way.
     */
    public static void initStrings(final boolean force) {
        if (force) {
            initStrings(false);
        }
        ConditionWaiter.defaultLogTag = ObfuscatedStrings.xorDecode("");
        ConditionWaiter.defaultTag = ObfuscatedStrings.xorDecode("");
        ConditionWaiter.alreadyStoppedMessage = ObfuscatedStrings.xorDecode("");
        ConditionWaiter.notInitializedMessage = ObfuscatedStrings.xorDecode("");
        ConditionWaiter.listenerCountPrefix = ObfuscatedStrings.xorDecode("");
        ConditionWaiter.noListenersMessage = ObfuscatedStrings.xorDecode("");
    }
    
    public void addListener(final ConditionCheck conditionCheck) {
        // Null checks are dropped silently, so the loop in checkConditions never meets a null
        // element.
        if (conditionCheck == null) {
            return;
        }
        this.listeners.add(conditionCheck);
    }
    
    public abstract int currentCount();
    
    public abstract void setActive(final boolean active);
    
    public boolean checkAndStart() {
        if (this.checkConditions()) {
            this.setActive(true);
            return true;
        }
        return false;
    }
    
    public boolean isStopped() {
        return this.stopped.get();
    }
    
    public boolean checkConditions() {
        if (!this.initialized.get()) {
            Log.warn(this.tag, ConditionWaiter.notInitializedMessage);
            return false;
        }
        
        if (this.stopped.get()) {
            Log.debug(this.tag, ConditionWaiter.alreadyStoppedMessage);
            return false;
        }
        
        if (this.listeners.size() > 0) {
            final String tag = this.tag;
            final StringBuilder sb = new StringBuilder(ConditionWaiter.listenerCountPrefix);
            sb.append(this.listeners.size());
            Log.debug(tag, sb.toString());
            
            // Iterating a synchronized list requires holding its monitor, or a concurrent
            // addListener could raise ConcurrentModificationException. Checks run in insertion
            // order, and the first true result returns at once, skipping the rest.
            synchronized (this.listeners) {
                for (final ConditionCheck conditionCheck : this.listeners) {
                    if (conditionCheck.check(this.currentCount(), this.startTime)) {
                        return true;
                    }
                }
            }
            
            return false;
        }
        
        // An empty list counts as satisfied, so with no checks registered checkAndStart activates
        // right away.
        Log.debug(this.tag, ConditionWaiter.noListenersMessage);
        return true;
    }
    
    public void markInitialized() {
        this.initialized.set(true);
    }
    
    static {
        initStrings(false);
    }
    
}
