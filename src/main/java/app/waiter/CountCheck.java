/*
 * Condition check that passes once the waiter's count has reached a fixed threshold, and logs the
 * count and the threshold under the waiter's tag on both outcomes.
 */
package app.waiter;

import com.netflix.mediaclient.Log;

import conditions.ConditionCheck;

public class CountCheck implements ConditionCheck
{
    static String unmetSuffix;
    static String unmetPrefix;
    static String metPrefix;
    static String metSuffix;
    final ConditionWaiter waiter;
    private final int threshold;
    
    public CountCheck(ConditionWaiter waiter, int threshold)
    {
        this.waiter = waiter;
        this.threshold = threshold;
    }
    
    public static void initStrings(boolean force)
    {
        if (force)
        {
            initStrings(false);
        }
        
        CountCheck.unmetSuffix = ObfuscatedStrings.xorDecode("");
        CountCheck.metPrefix = ObfuscatedStrings.xorDecode("");
        CountCheck.metSuffix = ObfuscatedStrings.xorDecode("");
        CountCheck.unmetPrefix = ObfuscatedStrings.xorDecode("");
    }
    
    @Override
    public boolean check(int currentCount, long startTime)
    {
        // The count argument is overwritten with a fresh read from the waiter, so the value the
        // caller passed has no effect.
        currentCount = this.waiter.currentCount();
        // The comparison is inclusive: with threshold 3, a count of 3 passes and a count of 2 does
        // not. A threshold of zero or below passes for any non-negative count.
        if (currentCount >= this.threshold)
        {
            final String logTag = this.waiter.tag;
            final StringBuilder sb = new StringBuilder(CountCheck.metPrefix);
            sb.append(currentCount);
            final StringBuilder sb2 = new StringBuilder(CountCheck.metSuffix);
            sb2.append(this.threshold);
            // The message reads prefix, count, suffix, threshold, built from two builders joined
            // by append.
            Log.debug(logTag, sb.append(sb2).toString());
            return true;
        }
        
        final String logTag2 = this.waiter.tag;
        final StringBuilder sb3 = new StringBuilder(CountCheck.unmetPrefix);
        sb3.append(currentCount);
        final StringBuilder sb4 = new StringBuilder(CountCheck.unmetSuffix);
        sb4.append(this.threshold);
        Log.debug(logTag2, sb3.append(sb4).toString());
        return false;
    }
    
    static {
        initStrings(false);
    }
    
}
