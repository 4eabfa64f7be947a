package com.fenberen.free.appmusic.http;

/**
 * Callbacks from ListenedTask. onTaskStart and onTaskDone run on the UI thread, onTaskRun on a
 * background thread.
 */
public interface TaskListener {
	
 void onTaskStart();
 void onTaskRun();
 void onTaskDone();
 
}
