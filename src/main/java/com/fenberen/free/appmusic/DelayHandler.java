/*
 * Gives callers a Handler bound to the main thread's looper, so a Runnable passed to schedule runs
 * on the main thread whatever thread queued it.
 */
package com.fenberen.free.appmusic;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main looper, so it can be built on any thread (a fragment may be built from a
 * static field initialiser). schedule is postDelayed under the name the callers use.
 */
public class DelayHandler extends Handler {

    public DelayHandler() {
        super(Looper.getMainLooper());
    }

    public boolean schedule(Runnable runnable, long delayMillis) {
        return postDelayed(runnable, delayMillis);
    }
}
