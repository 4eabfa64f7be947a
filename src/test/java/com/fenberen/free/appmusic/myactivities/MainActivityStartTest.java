/*
 * Starts MainActivity under Robolectric through AppTestSupport.startMain and checks the first
 * screen it shows. The content frame is present, the content in it is the static
 * MainActivity.savedVideoPlaylistsFragment, and the drawer ListView reports position 8 as its
 * checked row.
 */
package com.fenberen.free.appmusic.myactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;

import com.fenberen.free.appmusic.AppTestSupport;
import com.fenberen.free.appmusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

	/** The start shows the video playlists page, and the drawer marks its row. */
	@Test
	public void starts() {
		MainActivity activity = AppTestSupport.startMain();
		assertNotNull(activity.findViewById(R.id.content_frame));
		assertEquals(MainActivity.savedVideoPlaylistsFragment, AppTestSupport.content(activity));
		assertEquals(8, ((ListView) activity.findViewById(R.id.listview_drawer)).getCheckedItemPosition());
	}
}
