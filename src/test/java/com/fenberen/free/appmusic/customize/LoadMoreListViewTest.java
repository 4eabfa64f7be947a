/*
 * Drives LoadMoreListView's scroll callbacks by hand and counts how often it asks its listener for
 * more rows. It asks only when a touch scroll reaches the last row of a list longer than the
 * screen. It asks once per load, and either completion method re-arms it.
 */
package com.fenberen.free.appmusic.customize;

import static org.junit.Assert.assertEquals;

import android.widget.AbsListView;

import com.fenberen.free.appmusic.customize.loadmore.LoadMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreListViewTest {

	@Test
	public void asksForMoreOnceAtTheEndAndAgainAfterCompletion() {
		LoadMoreListView list = new LoadMoreListView(RuntimeEnvironment.getApplication());
		final int[] asked = {0};
		list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				asked[0]++;
			}
		});

		// A list that fits on screen never asks, nor does a scroll short of the end.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		// The arguments are first visible, visible count and total. Here 0+6 equals the total of
		// 6, so the whole list is visible.
		list.onScroll(list, 0, 6, 6);
		// 0+6 stops short of the 21 rows.
		list.onScroll(list, 0, 6, 21);
		assertEquals(0, asked[0]);

		// 15+6 reaches all 21 rows, which triggers one request. Repeating the same scroll while
		// that load is pending adds nothing.
		list.onScroll(list, 15, 6, 21);
		list.onScroll(list, 15, 6, 21);
		assertEquals(1, asked[0]);

		// Completing the load re-arms the view, so the very same scroll position asks again.
		list.onLoadComplete();
		list.onScroll(list, 15, 6, 21);
		assertEquals(2, asked[0]);

		// After this completion the list has grown to 31 rows, and 25+6 reaches its new end.
		list.onLoadMoreComplete();
		list.onScroll(list, 25, 6, 31);
		assertEquals(3, asked[0]);
	}
}
