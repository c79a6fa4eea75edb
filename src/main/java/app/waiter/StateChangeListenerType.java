/*
 * A marker with no members; implementing it adds no behaviour.
 */
package app.waiter;

public interface StateChangeListenerType
{
}
