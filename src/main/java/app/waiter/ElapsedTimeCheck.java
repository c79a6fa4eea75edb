/*
 * Condition check that passes once more than a fixed number of milliseconds have gone by since the
 * start time the waiter hands in. It measures against SystemClock.elapsedRealtime and logs the
 * elapsed time and the limit on both outcomes.
 */
package app.waiter;

import android.os.SystemClock;

import com.netflix.mediaclient.Log;

import conditions.ConditionCheck;

public class ElapsedTimeCheck implements ConditionCheck
{
    static String pendingSuffix;
    static String expiredSuffix;
    static String logPrefix;
    final ConditionWaiter waiter;
    private final long timeoutMs;
    
    public ElapsedTimeCheck(final ConditionWaiter waiter, final long timeoutMs) {
        this.waiter = waiter;
        this.timeoutMs = timeoutMs;
    }
    
    public static void initStrings(final boolean force) {
        if (force) {
            initStrings(false);
        }
        ElapsedTimeCheck.logPrefix = ObfuscatedStrings.xorDecode("");
        ElapsedTimeCheck.pendingSuffix = ObfuscatedStrings.xorDecode("");
        ElapsedTimeCheck.expiredSuffix = ObfuscatedStrings.xorDecode("");
    }
    
    @Override
    public boolean check(final int currentCount, final long startTime) {
        // elapsedRealtime counts milliseconds since boot, including time spent in deep sleep.
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        final long elapsedMs = elapsedRealtime - startTime;
        // The comparison is strict: with timeoutMs 5000, an elapsed 5000 still fails and 5001
        // passes. The count argument is not used.
        if (elapsedMs > this.timeoutMs) {
            final String tag = this.waiter.tag;
            final StringBuilder sb = new StringBuilder(ElapsedTimeCheck.logPrefix);
            sb.append(elapsedMs);
            final StringBuilder sb2 = new StringBuilder(ElapsedTimeCheck.expiredSuffix);
            sb2.append(this.timeoutMs);
            Log.debug(tag, sb.append(sb2).toString());
            return true;
        }
        final String tag2 = this.waiter.tag;
        final StringBuilder sb3 = new StringBuilder(ElapsedTimeCheck.logPrefix);
        sb3.append(elapsedMs);
        final StringBuilder sb4 = new StringBuilder(ElapsedTimeCheck.pendingSuffix);
        sb4.append(this.timeoutMs);
        Log.debug(tag2, sb3.append(sb4).toString());
        return false;
    }
    
    static {
        initStrings(false);
    }
    
}
