/*
 * Holds one static method and no state, so there is nothing to construct or reset before calling
 * init.
 */
package com.fenberen.free.appmusic.myactivities;

/**
 * Called at the start of every activity and at the end of every fragment's onCreateView.
 * Nothing in the app depends on a side effect of it, so it does nothing and may run any number
 * of times.
 */
public class AppBootstrap {

	public static void init() {
	}
}
