/*
 * Focuses an EditText and asks the input method to show the soft keyboard for it.
 */
package com.fenberen.free.appmusic.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard helpers.
 */
public class InputUtils {
	public static void showKeyboard(Context context, EditText editText) {
		// Focus comes first, since the input method shows the keyboard for the focused view.
		editText.requestFocus();
		InputMethodManager manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
}
