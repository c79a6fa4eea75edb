/*
 * Neither callback carries data; each call marks one change of visibility.
 */
package app.ui;

/** Told when the SDK's own screens come into view and when the last of them leaves. */
public interface UiVisibilityListener {
    void onNetflixUiShown();

    void onNetflixUiHidden();
}
