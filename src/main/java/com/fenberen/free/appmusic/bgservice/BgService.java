/*
 * Gives CountdownService a static second count and running flag shared by all instances, so other
 * classes can set remainingSeconds and read isRunning without binding.
 */
package com.fenberen.free.appmusic.bgservice;

/**
 * Ad countdown MainActivity starts, binds and stops (MainActivity.startBgService, stopBgService).
 * Set remainingSeconds before starting it.
 */
public class BgService extends CountdownService {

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
