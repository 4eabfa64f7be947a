package com.fenberen.free.appmusic.callbacks;

/**
 * One listener for start, stop, pause and resume notifications.
 */
public interface LifecycleCallback {
    void onStart();

    void onStop();

    void onPause();

    void onResume();
}
