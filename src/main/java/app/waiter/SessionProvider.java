/*
 * currentSession returns Object, so callers cast it to the session type they expect.
 */
package app.waiter;

public interface SessionProvider
{
    Object currentSession();
}
