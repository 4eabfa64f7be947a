/*
 * Drives MusicPlayerService under Robolectric with a three-song PlayQueue whose streams come from
 * a server that AppTestSupport starts on 127.0.0.1. It checks the repeat, completion, shuffle,
 * focus and error rules through the service's static fields. setUp clears every static singleton
 * the service touches, builds the queue, then creates the service and waits until its background
 * load has ended in Stopped. Each test sends action intents with send and polls with await, which
 * advances the main looper in 10 ms steps until the queue index, the current song and the playback
 * state all agree.
 */
package com.fenberen.free.appmusic.playermusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;

import com.fenberen.free.appmusic.AppTestSupport;
import com.fenberen.free.appmusic.api.SettingsStore;
import com.fenberen.free.appmusic.detail.PlayQueue;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.playermusic.MusicPlayerService.PlaybackState;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The queue order and error rules of the audio player (issue 10, jobs 14 and 16). */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerServiceTest {

	private static final String[] TITLES = { "Song One", "Summer Love", "Golden Hour" };

	private ServiceController<MusicPlayerService> service;
	private SettingsStore settings;

	@Before
	public void setUp() throws Exception {
		// Static singletons outlive a single test in the same JVM, so they are reset before each
		// one. The database's private instance field is found and cleared by reflection, so
		// renaming MusicDatabase2 or that field breaks every test here at setUp.
		SettingsStore.INSTANCE = null;
		Field db = Class.forName("com.fenberen.free.appmusic.database.MusicDatabase2").getDeclaredField("instance");
		db.setAccessible(true);
		db.set(null, null);
		MusicPlayerService.instance = null;
		MusicPlayerService.mediaPlayer = null;
		// Songs the stub server knows, with their stream already found (status 1).
		AppTestSupport.startServer();
		// The port is read from the running server rather than fixed, so the stream URIs below
		// follow whatever port it was bound to.
		String base = "http://127.0.0.1:" + AppTestSupport.server.getAddress().getPort();
		PlayQueue.songList2 = new ArrayList<Song>();
		PlayQueue.currentIndex2 = 0;
		for (int i = 0; i < TITLES.length; i++) {
			Song song = new Song();
			// Ids 5001 to 5003 give the stream paths /tracks/5001/stream to /tracks/5003/stream.
			song.setId(String.valueOf(5001 + i));
			song.setTitle(TITLES[i]);
			song.setArtist("Artist A");
			song.setUri(base + "/tracks/" + (5001 + i) + "/stream");
			song.setStatus(1);
			PlayQueue.songList2.add(song);
		}
		settings = SettingsStore.getInstance(RuntimeEnvironment.getApplication());
		// The service loads its library in the background and ends that phase with Stopped: wait for it,
		// so that it can't overwrite the state of a play request made in the test.
		MusicPlayerService.playbackState = PlaybackState.Retrieving;
		// Robolectric's create() runs onCreate only. Setting playbackState to Retrieving just
		// before this gives waitFor a state it can watch change to Stopped; play requests arrive
		// later through startCommand in send.
		service = Robolectric.buildService(MusicPlayerService.class).create();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MusicPlayerService.playbackState == PlaybackState.Stopped;
			}
		});
	}

	private void send(String action) {
		// The action name is appended to the service's action prefix. Every call passes flags 0
		// and start id 1.
		service.withIntent(new Intent("com.fenberen.free.appmusic.musicplayer.action." + action)).startCommand(0, 1);
	}

	/** Runs the looper, with a little clock time for the player, until the queue song at the index is in the state. */
	private void await(final int index, final PlaybackState state) {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Idling with a duration moves the shadow clock forward and runs whatever is due,
				// which lets ShadowMediaPlayer reach its timed prepare and completion steps
				// between checks.
				ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
				// currentSong is compared by identity with the queue entry, so the service must
				// hold the very Song object from songList2, not a copy.
				return PlayQueue.currentIndex2 == index && MusicPlayerService.currentSong == PlayQueue.songList2.get(index)
						&& MusicPlayerService.playbackState == state;
			}
		});
	}

	private void playFrom(int index) {
		PlayQueue.currentIndex2 = index;
		send("PLAY");
		await(index, PlaybackState.Playing);
	}

	@Test
	public void repeatAllWrapsNextAndPreviousAroundTheQueueAndRepeatOffStopsAtTheEnds() {
		// Going by the test names, repeat 1 is repeat-all, 0 is off and 2 is repeat-one. With 1,
		// SKIP from the last index 2 wraps to 0, and PREV from 0 wraps back to 2.
		settings.setRepeat(1);
		playFrom(2);
		send("SKIP");
		await(0, PlaybackState.Playing);
		send("PREV");
		await(2, PlaybackState.Playing);

		settings.setRepeat(0);
		playFrom(0);
		// With repeat off, PREV at index 0 stays on song 0 and keeps it playing instead of
		// wrapping to 2.
		send("PREV");
		await(0, PlaybackState.Playing);
	}

	@Test
	public void completionMovesOnReplaysWithRepeatOneAndStopsAfterTheLastSong() {
		// Every source lasts 1000 ms and takes 10 ms to prepare, so idling 1100 ms carries a
		// playing song past its end and triggers completion.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(1000, 10);
			}
		});
		settings.setRepeat(2);
		playFrom(1);
		Song first = MusicPlayerService.currentSong;
		// Under repeat-one, completion replays song 1: the index and the song object stay the same
		// and the position is back under 1000 ms.
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		await(1, PlaybackState.Playing);
		assertTrue(Shadows.shadowOf(MusicPlayerService.mediaPlayer).getCurrentPositionRaw() < 1000);
		assertEquals(first, MusicPlayerService.currentSong);

		settings.setRepeat(0);
		// With repeat off, the next completion moves from 1 to 2. The completion of the last song
		// then leaves the state Paused with the index reset to 0, rather than wrapping into play.
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		await(2, PlaybackState.Playing);
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		assertEquals(PlaybackState.Paused, MusicPlayerService.playbackState);
		assertEquals(0, PlayQueue.currentIndex2);
	}

	@Test
	public void shufflePicksWithinTheQueueInsteadOfTheNextSong() {
		settings.setShuffle(true);
		playFrom(0);
		StringBuilder order = new StringBuilder();
		StringBuilder inTurn = new StringBuilder();
		Set<Integer> picked = new HashSet<Integer>();
		// The index is read right after each send without waiting, so SKIP must set
		// PlayQueue.currentIndex2 before startCommand returns. Plain skipping from 0 would give i
		// % 3 for i = 1..20, "12012012012012012012"; the shuffled order must differ from it and
		// must hit more than one index.
		for (int i = 1; i <= 20; i++) {
			send("SKIP");
			assertTrue(PlayQueue.currentIndex2 >= 0 && PlayQueue.currentIndex2 < TITLES.length);
			picked.add(PlayQueue.currentIndex2);
			order.append(PlayQueue.currentIndex2);
			inTurn.append(i % TITLES.length);
		}
		assertTrue(picked.size() > 1);
		assertNotEquals(inTurn.toString(), order.toString());
	}

	/** A library load that ends late, focus that comes back after ducking, and a start after the service is gone. */
	@Test
	public void lateLoadAndRegainedFocusLeaveTheSongPlayingAndAGoneServiceIsStartedAgain() {
		playFrom(0);
		// onLoadFinished arriving after play has begun must leave the state at Playing; setUp
		// avoids this case only by waiting for the first load.
		service.get().onLoadFinished();
		assertEquals(PlaybackState.Playing, MusicPlayerService.playbackState);

		// A loss with canDuck true lowers the left volume to 0.1, and regaining focus puts it back
		// to 1.
		service.get().onFocusLost(true);
		assertEquals(0.1f, Shadows.shadowOf(MusicPlayerService.mediaPlayer).getLeftVolume(), 0.001f);
		service.get().onFocusGained();
		assertEquals(1f, Shadows.shadowOf(MusicPlayerService.mediaPlayer).getLeftVolume(), 0.001f);

		// After destroy, getInstance returns null and starts the service again. The start shows up
		// as the next started service on the application's shadow.
		service.destroy();
		assertNull(MusicPlayerService.getInstance(RuntimeEnvironment.getApplication()));
		assertEquals(MusicPlayerService.class.getName(),
				Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	/** Streams that never get ready: each error comes from the player, as from a dead stream. */
	@Test
	public void aPlaybackErrorRetriesTheSongThenSkipsIt() {
		// A preparation delay of -1 keeps the shadow from ever finishing prepare, so the player
		// stays in Preparing until the test fires an error.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(1000, -1);
			}
		});
		send("PLAY");
		await(0, PlaybackState.Preparing);
		// The first two unknown errors retry song 0 and set its status from 1, given in setUp, to
		// 0; the third moves on to song 1. So each song is tried three times in all before it is
		// skipped.
		for (int retry = 1; retry < 3; retry++) {
			error(MediaPlayer.MEDIA_ERROR_UNKNOWN, Integer.MIN_VALUE);
			await(0, PlaybackState.Preparing);
			assertEquals(0, PlayQueue.songList2.get(0).getStatus());
		}
		error(MediaPlayer.MEDIA_ERROR_UNKNOWN, Integer.MIN_VALUE);
		await(1, PlaybackState.Preparing);

		// Any other error skips at once.
		error(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		await(2, PlaybackState.Preparing);
	}

	/** Fires the error and waits until the player has been reset for another try. */
	private void error(int what, int extra) {
		// The wait watches this same player object. The test therefore expects the service to
		// prepare the existing MediaPlayer again, for a retry or for the next song, rather than
		// switch to a new one.
		final MediaPlayer player = MusicPlayerService.mediaPlayer;
		Shadows.shadowOf(player).invokeErrorListener(what, extra);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
				return Shadows.shadowOf(player).getState() == ShadowMediaPlayer.State.PREPARING;
			}
		});
	}
}
