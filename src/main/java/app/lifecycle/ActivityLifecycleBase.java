/*
 * Gives Application.ActivityLifecycleCallbacks empty bodies for created, resumed, save-state and
 * destroyed, so a subclass overrides only what it needs. Because the class is abstract, the
 * interface's started, paused and stopped callbacks are left for subclasses to implement.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Lifecycle callbacks that do nothing unless a subclass overrides them. */
public abstract class ActivityLifecycleBase implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
