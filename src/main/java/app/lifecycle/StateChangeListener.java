/*
 * Both callbacks receive the ActivityLifecycleTracker reporting the change, so a listener needs no
 * field of its own for it.
 */
package app.lifecycle;

/** Told when the app's first activity starts and when its last one stops. */
public interface StateChangeListener {
    void onForeground(ActivityLifecycleTracker tracker);

    void onBackground(ActivityLifecycleTracker tracker);
}
