/*
 * A single-method callback that receives the resumed activity, so a lambda can implement it.
 */
package app.lifecycle;

import android.app.Activity;

/** Told when an activity of the app comes to the front. */
public interface ActivityResumeListener {
    void onResumed(Activity activity);
}
