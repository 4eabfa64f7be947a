/*
 * Registers two broadcast receivers with the application context and checks what each one hands to
 * its callback. MusicReceiver passes on the extra whose name matches its action with ACTION_
 * swapped for VALUE_. BackFragmentReceiver passes on a result that is null when the intent has no
 * extra. Robolectric queues broadcasts on the main looper, so nothing arrives until that looper is
 * idled.
 */
package com.fenberen.free.appmusic.broadbase;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ValueReceiverTest {

	@Test
	public void handsTheValueNamedAfterItsActionToItsListener() {
		Context context = RuntimeEnvironment.getApplication();
		// Both callbacks write here, so the order of entries follows the order in which the
		// broadcasts were sent.
		final List<String> values = new ArrayList<String>();
		context.registerReceiver(new MusicReceiver(new StatusListener() {
			@Override
			public void onStatus(String action) {
				values.add(action);
			}
		}), new IntentFilter("com.fenberen.free.appmusic.ACTION_STATUS_SONG_PLAYING_APPMUSIC"));
		context.registerReceiver(new BackFragmentReceiver(new AdsCallback() {
			@Override
			public void onAdsResult(String result) {
				values.add("back " + result);
			}
		}), new IntentFilter("com.fenberen.free.appmusic.ACTION_BACK_FRAGMENT_APPMUSIC"));

		Intent playing = new Intent("com.fenberen.free.appmusic.ACTION_STATUS_SONG_PLAYING_APPMUSIC");
		// The extra key matches the action apart from its VALUE_ prefix. That match is the naming
		// rule the test name refers to.
		playing.putExtra("com.fenberen.free.appmusic.VALUE_STATUS_SONG_PLAYING_APPMUSIC", "PLAY");
		context.sendBroadcast(playing);
		// No extra is attached, so the callback receives null and the recorded entry reads "back
		// null".
		context.sendBroadcast(new Intent("com.fenberen.free.appmusic.ACTION_BACK_FRAGMENT_APPMUSIC"));
		// Delivers both queued broadcasts before the assertion runs.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("[PLAY, back null]", values.toString());
	}
}
