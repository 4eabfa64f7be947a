/*
 * ListView helpers: turn on the fast-scroll thumb, or jump the list back to its first row.
 */
package com.fenberen.free.appmusic.util;

import android.widget.ListView;

/**
 * ListView helpers.
 */
public class ListViewUtils {
	public static void enableFastScroll(ListView listView) {
		listView.setFastScrollEnabled(true);
	}

	/** Back to the first row after new data was set. */
	public static void resetListView(ListView listView) {
		listView.setSelection(0);
	}
}
