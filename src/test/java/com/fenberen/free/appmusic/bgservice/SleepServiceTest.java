/*
 * Runs the sleep countdown service under Robolectric with a registered client and records every
 * count it reports back. The client is a Messenger whose handler sits on the main looper, so it
 * only receives replies when the test drives that looper forward.
 */
package com.fenberen.free.appmusic.bgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SleepServiceTest {

	@Test
	public void countsDownToARegisteredClientAndStopsAfterMinusOne() throws Exception {
		// Filled on the main thread by the client handler. Only messages with what 3 are recorded,
		// and each one adds its arg1.
		final List<Integer> seconds = new ArrayList<Integer>();
		Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 3) {
					seconds.add(msg.arg1);
				}
			}
		});
		// The static start value is set before the service is created, so the countdown begins at
		// 2.
		SleepService.remainingSeconds = 2;
		ServiceController<SleepService> controller = Robolectric.buildService(SleepService.class).create();
		Message register = Message.obtain(null, 1);
		register.replyTo = client;
		// The binder from onBind is wrapped in a Messenger, and a what-1 message carrying replyTo
		// registers the client with the service.
		new Messenger(controller.get().onBind(new Intent())).send(register);
		controller.startCommand(0, 1);

		// Ten simulated seconds run every queued and delayed message, which is enough for the
		// whole countdown to finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

		// The count goes one step past zero to -1 before the service stops itself.
		assertEquals("[2, 1, 0, -1]", seconds.toString());
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
	}
}
