/*
 * Checks that AudioFocusHelper asks AudioManager for focus on the music stream and passes focus
 * changes on to its AudioFocusCallback. The test records each callback call as a string. It takes
 * the listener the helper registered from Robolectric's ShadowAudioManager and feeds it changes by
 * hand, so no real focus arbitration takes place.
 */
package com.fenberen.free.appmusic.playermusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
public class AudioFocusHelperTest {

	@Test
	public void asksMusicFocusAndHandsLossAndRegainToItsCallback() {
		Context context = RuntimeEnvironment.getApplication();
		final List<String> calls = new ArrayList<String>();
		AudioFocusHelper helper = new AudioFocusHelper(context, new AudioFocusCallback() {
			public void onFocusLost(boolean canDuck) {
				calls.add("lost " + canDuck);
			}

			public void onFocusGained() {
				calls.add("gained");
			}
		});

		assertTrue(helper.requestFocus());
		ShadowAudioManager audio = Shadows.shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
		ShadowAudioManager.AudioFocusRequest request = audio.getLastAudioFocusRequest();
		assertEquals(AudioManager.STREAM_MUSIC, request.streamType);

		// A ducking loss must give canDuck true, a full loss must give false, and a gain must call
		// onFocusGained. Because the joined list is compared as one string, any extra, missing or
		// reordered callback fails the test.
		request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertEquals("[lost true, lost false, gained]", calls.toString());
	}
}
