/*
 * Works like BgService but keeps its own static count and flag, so the sleep timer and the ad
 * countdown run and are queried independently.
 */
package com.fenberen.free.appmusic.bgservice;

/**
 * Sleep timer countdown SleepTimerDialog starts, binds and stops; the dialog acts on 0.
 * Set remainingSeconds before starting it.
 */
public class SleepService extends CountdownService {

	public static int remainingSeconds = 0;
	private static boolean running = false;

	public static boolean isRunning() {
		return running;
	}

	@Override
	protected int countDown() {
		return remainingSeconds--;
	}

	@Override
	protected void setRunning(boolean value) {
		running = value;
	}
}
