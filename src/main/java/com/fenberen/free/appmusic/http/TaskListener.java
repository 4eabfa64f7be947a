package com.fenberen.free.appmusic.http;

/**
 * Callbacks from ListenedTask. onStart and onFinish run on the UI thread, onBackground on a
 * background thread.
 */
public interface TaskListener {
	
 void onStart();
 void onBackground();
 void onFinish();
 
}
