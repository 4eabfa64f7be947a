/*
 * Builds the drawable for a dialog window's background, applies the alpha to it, then installs it
 * on the window; the sign of background picks the branch.
 */
package com.fenberen.free.appmusic.util;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Sets a dialog window's background: a drawable resource id, or a colour (opaque colours are
 * negative ints, resource ids are not), with the given alpha (0..255).
 */
public class DialogStyler {
	public static void applyStyle(Dialog dialog, int background, int alpha) {
		Drawable drawable;
		if (background < 0) {
			drawable = new ColorDrawable(background);
		} else {
			// mutate so that setAlpha changes only this drawable, not the state that other
			// drawables from the same resource share.
			drawable = dialog.getContext().getResources().getDrawable(background).mutate();
		}
		drawable.setAlpha(alpha);
		dialog.getWindow().setBackgroundDrawable(drawable);
	}
}
