package com.netflix.mediaclient.util;

import app.util.StringDecoder;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.TouchDelegate;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.netflix.mediaclient.Log;

public abstract class TouchAreaUtils {
	static String logTag;
	static String logMessage;

	static {initStatics(false);}


	/** Sets the color and scaled size on a drawable. */
	public static Drawable tintAndResize(Drawable icon, ColorStateList colors, int maxHeight) {
		if (icon == null) return null;
		Drawable tintedIcon = DrawableCompat.wrap(icon.mutate());
		float ratio = (float) tintedIcon.getIntrinsicWidth() / tintedIcon.getIntrinsicHeight();
		int newWidth = (int) (maxHeight * ratio);
		if (maxHeight > 0)
			tintedIcon.setBounds(0, 0, newWidth, maxHeight);
		if (colors != null)
			DrawableCompat.setTintList(tintedIcon, colors);
		return tintedIcon;
	}

	/**
	 * Expand the touch area of a text entry field with a {@link TouchDelegate} set on its
	 * wrapping layout, or on the field's parent when no layout is given.
	 *
	 * @param targetTouchHeight - A target minimum touch size. The vertical and horizontal area will be expanded to achieve this target.
	 */
	public static void expandTouchArea(TextInputLayout textFieldWrapper, int targetTouchHeight, TextInputEditText field) {
		View formVerticalLayout = textFieldWrapper;

		if (formVerticalLayout == null) {
			formVerticalLayout = (View) field.getParent();
			if (formVerticalLayout == null) {
				Log.error(logTag, logMessage);
				return;
			}
		}

		// Posted to the parent so the hit rect is read later on its message queue
		final View parentView = formVerticalLayout;
		parentView.post(() -> {
			Rect rect = new Rect();
			field.getHitRect(rect);

			// Expand the touch area to achieve the target minimum touch size.
			int verticalDelta = targetTouchHeight - rect.height(),
					horizontalDelta = targetTouchHeight - rect.width();
			if (verticalDelta > 0) {
				// Increase the touch area in the top and bottom
				rect.top -= verticalDelta / 2;
				rect.bottom += verticalDelta / 2;
			}
			if (horizontalDelta > 0) {
				rect.left -= horizontalDelta / 2;
				rect.right += horizontalDelta / 2;
			}

			parentView.setTouchDelegate(new TouchDelegate(rect, field));
		});
	}

	/** Initialize the static strings. */
	public static void initStatics(boolean isObfuscated) {
		if (isObfuscated) initStatics(false);
		logTag = StringDecoder.decode("");
		logMessage = StringDecoder.decode("");
	}
}
