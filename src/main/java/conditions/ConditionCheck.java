/*
 * Implementations decide from the count so far and the start time alone.
 */
package conditions;

/** One condition a ConditionWaiter asks before it becomes active. */
public interface ConditionCheck
{
    boolean check(final int currentCount, final long startTime);
}
