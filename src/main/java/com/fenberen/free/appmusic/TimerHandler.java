/*
 * Adds nothing to DelayHandler, so its Runnables also run on the main looper.
 */
package com.fenberen.free.appmusic;

public class TimerHandler extends DelayHandler {}
