/*
 * Runs a ListenedTask and records the order in which its listener's three callbacks fire and the
 * thread that does the background work. onStart and onFinish come through the main looper, while
 * onBackground runs on a worker thread.
 */
package com.fenberen.free.appmusic.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListenedTaskTest {

	@Test
	public void executeRunsStartThenBackgroundOffTheMainThreadThenFinish() throws Exception {
		final List<String> steps = new ArrayList<String>();
		// A one-element array lets the anonymous listener store the worker thread for the
		// assertion.
		final Thread[] backgroundThread = new Thread[1];
		ListenedTask task = new ListenedTask(new TaskListener() {
			public void onStart() {
				steps.add("start");
			}

			public void onBackground() {
				backgroundThread[0] = Thread.currentThread();
				steps.add("background");
			}

			public void onFinish() {
				steps.add("finish");
			}
		});

		task.execute();
		// get blocks until the background step has finished.
		task.get();
		// Runs the finish callback that was posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("[start, background, finish]", steps.toString());
		// The background step must not have run on the main thread.
		assertNotSame(Looper.getMainLooper().getThread(), backgroundThread[0]);
	}
}
